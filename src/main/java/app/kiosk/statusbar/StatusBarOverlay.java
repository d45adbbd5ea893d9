/*
 * Puts a touch-absorbing view over the status bar while kiosk mode is on, and takes it away when
 * kiosk mode goes off. refreshOverlay reads the stored kiosk setting. The static overlayView is
 * the only record of whether the window is shown, so every add and remove goes through it. Calling
 * refreshOverlay again while the setting is unchanged does nothing.
 */
package app.kiosk.statusbar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.AppHelper;

/**
 * Locks the status bar while kiosk mode is on: one BlockingLayout lies over it in an overlay window
 * and takes every touch there, so the notification shade can't be pulled down.
 */
public final class StatusBarOverlay {
    // The view that is shown, or null while none is.
    public static BlockingLayout overlayView;

    /**
     * Adds the overlay when kiosk mode is on and none is shown; removes it when kiosk mode is off.
     * Needs the draw-over-apps permission.
     */
    public static void refreshOverlay(Context context) {
        // The application context is used so the overlay window is not tied to the lifetime of the
        // activity or service that called.
        Context appContext = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (AppHelper.isKioskModeEnabled()) {
            if (overlayView == null) {
                // The height comes from the platform's own status_bar_height dimension, so the
                // strip covers the bar and no more of the screen.
                int height = appContext.getResources().getDimensionPixelSize(
                        appContext.getResources().getIdentifier("status_bar_height", "dimen", "android"));
                // From Android O on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older
                // versions take the older system window type.
                int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let keys and touches outside the
                // strip reach the app below, while touches inside it go to the view.
                // FLAG_LAYOUT_IN_SCREEN places the window from the top edge of the screen, over
                // the bar.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, type,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP;
                overlayView = new BlockingLayout(appContext);
                windowManager.addView(overlayView, params);
            }
        } else if (overlayView != null) {
            // Cleared after removal so that a later enable adds a fresh view instead of skipping
            // because a stale one still seems present.
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }
}
