/*
 * Process-wide flag for kiosk mode, false until some code sets it.
 */
package app.prefs;

public final class KioskState {
    public KioskState() {
    }

    public static boolean enabled = false;
}
