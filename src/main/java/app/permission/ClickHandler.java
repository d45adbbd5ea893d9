/*
 * Handles taps for several views, choosing one of three actions from the int code given at
 * construction and casting the stored target to the holder that action expects. Code 0 counts
 * consecutive taps. On the fifth tap it either asks for a numeric password, when kiosk mode is
 * already on, or saves the kiosk flag and turns kiosk mode on. Code 1 launches another app by
 * package name. Code 2 shows device and version details in a dialog.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.AppHelper;
import app.activity.UpdateClickListener;
import app.kiosk.statusbar.CancelKeyboardClick;
import app.kiosk.statusbar.PasswordCheckClick;
import app.launcher.core.kiosk.KioskMode;
import app.prefs.SettingsStore;

import com.bravofen.launcher.R;
import com.bravofen.launcher.activity.DismissClickListener;
import com.bravofen.launcher.activity.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves several buttons: the type chooses the branch in onClick, and the target must be
 * an ActivityHolder whose activity is set, or the cast or null check fails.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                Activity activity = ((ActivityHolder) this.target).activity;
                // Fails with an exception here if the holder has no activity yet, before any tap
                // is counted.
                Intrinsics.checkNotNull(activity);

                // Five taps in a row toggle kiosk mode; the timer resets the tap count
                if (++KioskMode.tapCount >= 5) {
                    if (AppHelper.isKioskModeEnabled()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                        builder.setTitle(activity.getString(R.string.password));
                        EditText passwordField = new EditText(activity);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        passwordField.setTextColor(Color.BLACK);
                        // numeric password input
                        passwordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        // With no transformation method the typed digits stay visible instead of
                        // being masked.
                        passwordField.setTransformationMethod(null);
                        LinearLayout layout = new TextInputLayout(activity, null);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        layout.addView(passwordField, params);
                        layout.setPadding(20, 20, 20, 20);
                        layout.setFocusable(true);
                        layout.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            // Forces the soft keyboard open so the user can type at once. The same
                            // manager goes to both button handlers so each can hide the keyboard
                            // again.
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                        builder.setView(layout);
                        // Back presses and taps outside the dialog do not close it, so only OK or
                        // No can end it.
                        builder.setCancelable(false);
                        builder.setPositiveButton(activity.getString(android.R.string.ok),
                                new PasswordCheckClick(passwordField, activity, inputManager));
                        builder.setNegativeButton(activity.getString(android.R.string.no),
                                new CancelKeyboardClick(inputManager, passwordField));
                        builder.show();
                    } else {
                        SettingsStore preferences = AppHelper.settings;
                        if (preferences != null) {
                            // The flag is saved before kiosk mode starts, so the stored setting
                            // matches the new state.
                            preferences.putBoolean("KIOSK_MODE_ENABLE", true);
                        }
                        KioskMode.enable(activity);
                    }
                    // Only the fifth tap reaches this reset, which makes the sequence start over
                    // after the dialog or enable step.
                    KioskMode.tapCount = 0;
                } else {
                    CountDownTimer resetTimer = KioskMode.resetTimer;
                    // Cancelling before starting restarts the countdown from its full length, so
                    // only a pause between taps clears the count.
                    resetTimer.cancel();
                    resetTimer.start();
                }
                break;
            }
            case 1: {
                MainActivity activity = ((ActivityHolder) this.target).activity;
                Intrinsics.checkNotNull(activity);

                // Opens the named package through the helper. This branch does nothing else.
                AppHelper.launchApp(activity, "com.cmccpoc");
                break;
            }
            case 2: {
                MainActivity activity = ((ActivityHolder) this.target).activity;
                Intrinsics.checkNotNull(activity);
                String messageText;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                SettingsStore preferences = AppHelper.settings;
                // Fails with an exception if settings have not been set up or no release date is
                // stored.
                Intrinsics.checkNotNull(preferences);
                Long releaseDate = preferences.getLong("releaseDate");
                Intrinsics.checkNotNull(releaseDate);
                // Lines are joined with HTML line breaks because the text is turned into styled
                // text by htmlToText before display.
                messageText = activity.getString(R.string.device_id) + " " + AppHelper.deviceId + "<br/>"
                        + activity.getString(R.string.guardware_version) + " 1.6" + "<br/>"
                        + activity.getString(R.string.release_date)
                        + " " + dateFormat.format(new Date(releaseDate));

                SettingsStore currentPreferences = AppHelper.settings;
                Long versionCode;
                if (currentPreferences != null) {
                    versionCode = currentPreferences.getLong("APP_VERSION_CODE");
                } else {
                    versionCode = null;
                }
                Intrinsics.checkNotNull(versionCode);

                // A stored version code of 29 or more shows the dialog with Update and OK buttons.
                // A code of 28 or less shows only the plain info dialog.
                if (versionCode > 28) {
                    AppHelper.showAlertDialog(
                            activity,
                            R.mipmap.ic_launcher,
                            activity.getString(R.string.application_info),
                            AppHelper.htmlToText(messageText),
                            "",
                            activity.getString(R.string.update),
                            activity.getString(R.string.ok),
                            DismissClickListener.INSTANCE,
                            null,
                            new UpdateClickListener(activity)
                    );
                } else {
                    AppHelper.showDialogOnMainThread(
                            activity,
                            activity.getString(R.string.application_info),
                            AppHelper.htmlToText(messageText),
                            null, null
                    );
                }
                break;
            }
            default:
                // Throwing null raises a NullPointerException, so any type other than 0, 1 or 2
                // fails when the view is tapped.
                throw null;
        }
    }
}
