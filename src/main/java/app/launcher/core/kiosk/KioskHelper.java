package app.launcher.core.kiosk;

/**
 * Held by KioskMode.helper; ClickHandler reads it before it counts a tap.
 */
public final class KioskHelper {
}
