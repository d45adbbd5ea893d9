/*
 * Fixed list of application package names, kept as one public, static and mutable array that any
 * code can reassign.
 */
package app.prefs;

public final class AllowedPackages {
    public AllowedPackages() {
    }

    public static String[] ALLOWED_PACKAGES = {
            "com.bravofen.launcher", "com.bravofen.guardware", "com.bravofen.gateware", "com.bravofen.timeware",
            "com.android.packageinstaller", "com.google.android.packageinstaller",
            "com.android.vending", "com.cmccpoc", "com.google.android.gms"
           };
}
