/*
 * Runs once when the app process starts. It stores this application and a new SettingsStore in
 * static AppHelper fields, and refreshes the status bar overlay when drawing over other apps is
 * allowed. It then initializes Firebase and loads the device id.
 */
package com.bravofen.launcher.config;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.AppHelper;
import app.prefs.SettingsStore;
import app.kiosk.statusbar.StatusBarOverlay;

import com.google.firebase.FirebaseApp;

public final class AppConfiguration extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The AppHelper fields are filled first, before the overlay refresh, Firebase setup and
        // device id load that follow in this method.
        AppHelper.appContext = this;
        Context applicationContext = getApplicationContext();
        AppHelper.settings = new SettingsStore(applicationContext);
        Context overlayContext = getApplicationContext();
        int sdkInt = Build.VERSION.SDK_INT;
        // The overlay needs the draw-over-apps permission from API 23 on; older versions always allow it.
        if (sdkInt >= Build.VERSION_CODES.M && Settings.canDrawOverlays(overlayContext) || sdkInt < Build.VERSION_CODES.M) {
            StatusBarOverlay.refreshOverlay(overlayContext);
        }
        FirebaseApp.initializeApp(this);
        Context deviceIdContext = getApplicationContext();
        AppHelper.loadDeviceId(deviceIdContext);
    }
}
