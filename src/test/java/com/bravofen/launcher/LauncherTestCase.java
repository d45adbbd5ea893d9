/*
 * Base class for the launcher tests. It has helpers to grant permissions, start a ready
 * MainActivity, set the kiosk flag, write server documents, run the looper and draw frames.
 * Because the tests share static app state, an @After method puts every static field they touch
 * back to its starting value.
 */
package com.bravofen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.AppHelper;
import app.kiosk.statusbar.PermissionUtils;
import app.kiosk.statusbar.StatusBarOverlay;
import app.launcher.core.kiosk.KioskMode;
import app.prefs.AllowedPackages;
import app.prefs.KioskState;

import com.bravofen.launcher.activity.MainActivity;
import com.bravofen.launcher.model.entity.ApplicationConfig;
import com.bravofen.launcher.service.ConfigurationService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Robolectric keeps one sandbox for all tests: the app's static state is put back after each. */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestCase {
    /**
     * Copied when the class loads, before any test can replace the array, so every reset restores
     * the starting list. The reset clones it again, so a test that edits elements in place cannot
     * change this copy.
     */
    private static final String[] DEFAULT_ALLOWED = AllowedPackages.ALLOWED_PACKAGES.clone();

    @After
    public void resetStaticState() {
        FirebaseApp.clearInstancesForTest();
        FirebaseAuth.failNextSignIn = false;
        AppHelper.deviceId = null;
        AppHelper.dialog = null;
        KioskState.enabled = false;
        KioskMode.tapCount = 0;
        StatusBarOverlay.overlayView = null;
        // ConfigurationService.instance outlives each test, so its config is replaced with an
        // empty ApplicationConfig and its listener is dropped. Otherwise one test's apps or
        // listener would carry into the next.
        ConfigurationService.instance.config = new ApplicationConfig();
        ConfigurationService.instance.listener = null;
        AllowedPackages.ALLOWED_PACKAGES = DEFAULT_ALLOWED.clone();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs whatever is queued on the main looper and due now. Delayed tasks wait until the clock
     * is moved forward with idleFor.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants what AppHelper.isReadyForKiosk checks (usage access and default home hold already). */
    public static void makeReady() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
    }

    /** Starts MainActivity with everything granted: it loads the device id and signs in. */
    public static MainActivity startReady() {
        makeReady();
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // the sign-in and loading work that these steps post to the looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void setKioskMode(boolean enabled) {
        // The dashboard tests read this key back through AppHelper.isKioskModeEnabled.
        AppHelper.settings.putBoolean("KIOSK_MODE_ENABLE", enabled);
    }

    /** Plays the server side: writes a document of the Firestore stand-in. */
    public static void serverSets(String collection, String document, Map<String, Object> fields) {
        // Callers assert right after this call without idling, so listeners on the document get
        // the write before it returns.
        FirebaseFirestore.getInstance().collection(collection).document(document).set(fields);
    }

    /** Draws the window for a second of frames, as a device does; drawing moves the drawer. */
    public static void drawFrames(View decor) {
        // 60 frames of 16 ms each move the clock about 0.96 s. Each step runs the due animation
        // callbacks and then draws, and drawing is what moves the drawer.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }
}
