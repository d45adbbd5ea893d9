/*
 * Checks how MainActivity signs in and what it starts. A success shows a toast, sets
 * KioskState.enabled, and starts ConfigurationService and then KioskIntentService. A failure
 * clears the flag and starts nothing until loginFirebase is called again. A user who is already
 * signed in skips the request. A last test checks that an accepted password writes a report
 * document.
 */
package com.bravofen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import app.AppHelper;
import app.kiosk.statusbar.PasswordCheckClick;
import app.prefs.KioskState;

import com.bravofen.launcher.activity.MainActivity;
import com.bravofen.launcher.service.ConfigurationService;
import com.bravofen.launcher.service.KioskIntentService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends LauncherTestCase {

    /**
     * getNextStartedService returns services in the order they were started, so the configuration
     * service must start before the kiosk service.
     */
    private static void assertBothServicesStarted() {
        assertEquals(ConfigurationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(KioskIntentService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signInSuccessStartsBothServices() {
        startReady();
        assertEquals("Firebase Login Successful", ShadowToast.getTextOfLatestToast());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertBothServicesStarted();
    }

    @Test
    public void signInFailureClearsFlagAndAllowsRetry() {
        // The retry below succeeds, so the flag makes only one sign-in attempt fail.
        FirebaseAuth.failNextSignIn = true;
        MainActivity activity = startReady();
        assertEquals("Firebase Login Error", ShadowToast.getTextOfLatestToast());
        assertFalse(KioskState.enabled);
        assertNull(shadowOf(app()).getNextStartedService());

        activity.loginFirebase();
        idle();
        assertTrue(KioskState.enabled);
        assertBothServicesStarted();
    }

    @Test
    public void signedInUserGoesStraightToServices() {
        // Signing in before the activity starts gives it a current user. No request is sent, so no
        // toast is shown.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("launcher@vendor.example", "secret");
        startReady();
        assertNull("no sign-in request, no toast", ShadowToast.getLatestToast());
        assertBothServicesStarted();
    }

    @Test
    public void defaultPasswordWritesVerifiedReport() {
        MainActivity activity = startReady();
        EditText field = new EditText(activity);
        field.setText("0000");
        long before = System.currentTimeMillis();
        // Calls the positive-button handler directly, with no dialog and a null third argument;
        // only the field and the activity are used.
        new PasswordCheckClick(field, activity, null).onClick((DialogInterface) null, DialogInterface.BUTTON_POSITIVE);
        long after = System.currentTimeMillis();

        // Reports are keyed by the millisecond of the write.
        final List<Map<String, Object>> reports = new ArrayList<>();
        // Because the id is the millisecond of the write, the test listens on every id from before
        // to after. For example, before=1000 and after=1002 gives three listeners, of which
        // exactly one must find a report. Listeners on missing documents still get snapshots,
        // hence the exists() check, and they fire before the assertion runs.
        for (long id = before; id <= after; id++) {
            FirebaseFirestore.getInstance().collection("passwordVerified").document(String.valueOf(id)).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException error) {
                    if (snapshot.exists()) {
                        reports.add(snapshot.getData());
                    }
                }
            });
        }
        assertEquals(1, reports.size());
        Map<String, Object> report = reports.get(0);
        assertEquals(AppHelper.deviceId, report.get("deviceId"));
        long time = (Long) report.get("time");
        assertTrue(before <= time && time <= after);
        long timestamp = (Long) report.get("timestamp");
        // Both time and timestamp must fall inside the same window as the document id.
        assertTrue("the server timestamp is the write time", before <= timestamp && timestamp <= after);
        // The accepted password also turns kiosk mode off.
        assertFalse(AppHelper.isKioskModeEnabled());
    }
}
