/*
 * Drives the launcher's dashboard under Robolectric: taps on the logo toggle kiosk mode, a
 * password dialog turns it off, the info button shows the device id and release date and may offer
 * an update, and another button starts an app. Each test starts with startReady, so MainActivity
 * is already granted, signed in and idle. The helpers below click views and fill dialogs, then
 * idle the main looper so that posted work has run before anything is asserted. The tests read
 * static state (AppHelper.settings, KioskMode.tapCount, StatusBarOverlay.overlayView), which
 * LauncherTestCase resets after each test.
 */
package com.bravofen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.AppHelper;
import app.kiosk.statusbar.StatusBarOverlay;
import app.launcher.core.kiosk.KioskMode;

import com.bravofen.launcher.activity.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends LauncherTestCase {

    /**
     * Clicks the logo the given number of times with no idling between clicks, so a delayed reset
     * of the tap count cannot run partway through the series.
     */
    private static void tap(MainActivity activity, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.iv_logo).performClick();
        }
    }

    /**
     * With kiosk mode on, five taps open the password dialog instead of toggling. The latest
     * AlertDialog's view is a TextInputLayout, and its EditText takes the password before the
     * positive button is clicked. Idling afterwards lets the toast or the mode change show.
     */
    private static void enterPassword(MainActivity activity, String password) {
        tap(activity, 5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextInputLayout) shadowOf(dialog).getView()).getEditText().setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Stores versionCode under APP_VERSION_CODE before clicking the info button, because the
     * dialog reads that key to decide on its update button. The dialog is the androidx
     * AlertDialog, not the android.app one that the password dialog uses.
     */
    private static androidx.appcompat.app.AlertDialog infoDialog(MainActivity activity, long versionCode) {
        AppHelper.settings.putLong("APP_VERSION_CODE", versionCode);
        activity.findViewById(R.id.btn_info).performClick();
        idle();
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fiveTapsTurnKioskModeOnAndLockStatusBar() {
        MainActivity activity = startReady();
        // Kiosk mode starts off, so that five taps turn it on rather than asking for a password.
        setKioskMode(false);
        StatusBarOverlay.refreshOverlay(activity);
        assertNull(StatusBarOverlay.overlayView);

        tap(activity, 5);
        idle();
        assertTrue(AppHelper.isKioskModeEnabled());
        assertTrue(StatusBarOverlay.overlayView.isAttachedToWindow());
        // Once the fifth tap has toggled the mode, the tap counter is back at 0.
        assertEquals(0, KioskMode.tapCount);
        // A second refresh adds no second view.
        View overlay = StatusBarOverlay.overlayView;
        StatusBarOverlay.refreshOverlay(activity);
        assertEquals(overlay, StatusBarOverlay.overlayView);
    }

    @Test
    public void passwordDialogTurnsKioskModeOffOnlyWithRightPassword() {
        MainActivity activity = startReady();
        setKioskMode(true);
        StatusBarOverlay.refreshOverlay(activity);
        idle();
        View overlay = StatusBarOverlay.overlayView;

        // A wrong password shows the password_is_wrong toast and leaves both the mode and the
        // attached overlay as they were.
        enterPassword(activity, "1234");
        assertEquals(activity.getString(R.string.password_is_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHelper.isKioskModeEnabled());
        assertTrue(overlay.isAttachedToWindow());

        // "0000" is accepted: the mode turns off, the overlay view is detached from the window and
        // the static reference is cleared.
        enterPassword(activity, "0000");
        assertFalse(AppHelper.isKioskModeEnabled());
        assertNull(StatusBarOverlay.overlayView);
        assertFalse(overlay.isAttachedToWindow());
    }

    @Test
    public void tapCountStartsOverAfterPause() {
        MainActivity activity = startReady();
        setKioskMode(false);
        // Four taps are one short of the toggle.
        tap(activity, 4);
        assertEquals(4, KioskMode.tapCount);
        // Three seconds of looper time is enough for the delayed reset to run. The next tap
        // therefore counts as the first of a new series, and the mode stays off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, KioskMode.tapCount);
        tap(activity, 1);
        assertFalse(AppHelper.isKioskModeEnabled());
    }

    @Test
    public void pocButtonLaunchesPocApp() {
        MainActivity activity = startReady();
        // Registers a launcher activity for the package, so the button's launch intent resolves to
        // that package.
        ServicesTest.install("com.cmccpoc");
        activity.findViewById(R.id.btn_poc).performClick();
        assertEquals("com.cmccpoc", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void infoDialogShowsIdAndDateWithUpdateAboveVersion28() {
        MainActivity activity = startReady();
        // Saved as releaseDate. The dialog shows it as dd.MM.yyyy, and the assertion formats it
        // with the same pattern in the default time zone.
        long releaseDate = 1614945600000L;
        AppHelper.settings.putLong("releaseDate", releaseDate);

        // With a stored version code of 28 the neutral update button is hidden; with 29 it is
        // shown. The threshold therefore lies between the two values.
        androidx.appcompat.app.AlertDialog info = infoDialog(activity, 28);
        String message = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(AppHelper.deviceId));
        assertTrue(message, message.contains(new SimpleDateFormat("dd.MM.yyyy").format(new Date(releaseDate))));
        assertEquals(View.GONE, info.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        info.dismiss();

        info = infoDialog(activity, 29);
        assertEquals(activity.getString(R.string.update), info.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        info.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        androidx.appcompat.app.AlertDialog store = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.new_version_message), ((TextView) store.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.later), store.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button of the new-version dialog opens the store's details page for this
        // app's package.
        store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.bravofen.launcher", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
