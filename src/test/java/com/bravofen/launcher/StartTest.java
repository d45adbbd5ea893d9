/*
 * Checks what happens at application start. The Application is AppConfiguration, which sets
 * AppHelper.appContext and settings and initialises Firebase, and it adds the status bar overlay
 * only when drawing over apps is allowed. Without grants, MainActivity shows PermissionFragment,
 * and the menu button opens the drawer from the end side.
 */
package com.bravofen.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import app.AppHelper;
import app.kiosk.statusbar.StatusBarOverlay;
import app.permission.PermissionFragment;

import com.bravofen.launcher.activity.MainActivity;
import com.bravofen.launcher.config.AppConfiguration;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

public class StartTest extends LauncherTestCase {
    @Test
    public void startShowsPermissionScreenAndDrawer() {
        assertTrue(app() instanceof AppConfiguration);
        assertSame(app(), AppHelper.appContext);
        assertNotNull(AppHelper.settings);
        assertNotNull(FirebaseApp.getInstance());
        // Without the draw-over-apps permission the status bar is left alone.
        assertSame(null, StatusBarOverlay.overlayView);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_dashboard) instanceof PermissionFragment);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        activity.findViewById(R.id.ib_menu).performClick();
        // The drawer opens through an animation, so drawFrames moves the clock and draws until it
        // is fully open.
        drawFrames(activity.getWindow().getDecorView());
        assertTrue(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void startWithOverlayPermissionLocksStatusBar() {
        ShadowSettings.setCanDrawOverlays(true);
        // The Application was created before the grant, so onCreate is called again to take the
        // overlay path. The overlay is attached to the window only once the looper has idled.
        app().onCreate();
        idle();
        assertTrue(StatusBarOverlay.overlayView.isAttachedToWindow());
    }
}
