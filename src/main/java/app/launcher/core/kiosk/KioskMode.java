/*
 * Holds the tap count and reset timer that the dashboard logo uses to switch kiosk mode, and
 * applies an enabled mode to the status bar.
 */
package app.launcher.core.kiosk;

import android.app.Activity;
import android.os.CountDownTimer;

import app.kiosk.statusbar.StatusBarOverlay;

/**
 * State of the five-tap kiosk toggle on the dashboard (see ClickHandler).
 */
public final class KioskMode {
    // Taps counted so far; the fifth toggles kiosk mode.
    public static int tapCount = 0;

    // Restarted by each tap below five. When the taps stop for two seconds, the count starts over.
    public static final CountDownTimer resetTimer = new CountDownTimer(2000L, 2000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Runs two seconds after the last restart, so taps spaced further apart than that
            // never reach five.
            tapCount = 0;
        }
    };

    // The caller has stored KIOSK_MODE_ENABLE as true; this puts it into effect by locking the
    // status bar.
    public static void enable(Activity activity) {
        // refreshOverlay reads the stored setting rather than taking a flag, so it adds the
        // overlay only if the flag was saved before this call.
        StatusBarOverlay.refreshOverlay(activity);
    }
}
