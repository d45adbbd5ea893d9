/*
 * Keeps two Firestore snapshot listeners open for the life of a foreground service. Each
 * configuration snapshot is turned into an ApplicationConfig and stored in the static Shared
 * instance. It is then copied into the KIOSK_MODE_ENABLE and PASSWORD settings, after which the
 * overlay is refreshed and the listener is told. The version listener only stores the version code
 * and release date. Other classes read Shared.config directly, getting the last snapshot received,
 * or a default ApplicationConfig before the first one arrives.
 */
package com.bravofen.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.AppHelper;
import app.kiosk.statusbar.StatusBarOverlay;

import com.bravofen.launcher.model.dao.ApplicationVersionDAOKt;
import com.bravofen.launcher.model.dao.DeviceKioskModeDAOKt;
import com.bravofen.launcher.model.entity.ApplicationConfig;
import com.bravofen.launcher.model.entity.ApplicationVersion;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

/**
 * Foreground service that follows the remote configuration: configuration/{deviceId} gives the
 * kiosk mode, the password and the apps, application/guardware the newest version. What the
 * settings read is stored there, and the listener is told of each new configuration.
 */
public final class ConfigurationService extends Service {
    /**
     * Distinct from KioskIntentService's id 2, so both foreground notifications can show at the
     * same time.
     */
    public static final int notificationId = 1;

    // Exists before the service starts, so MainActivity can read the configuration and set the
    // listener in onCreate.
    public static final Shared instance = new Shared();

    public static final class Shared {
        /**
         * Starts as a default ApplicationConfig, so readers such as KioskIntentService.isAllowed
         * find a non-null config before the first snapshot.
         */
        public ApplicationConfig config = new ApplicationConfig();
        /**
         * Called after each configuration snapshot is stored; when null, nobody is notified.
         */
        public ConfigLoadedListener listener;
    }

    public interface ConfigLoadedListener {
        void onConfigLoaded();
    }

    public ListenerRegistration configRegistration;
    public ListenerRegistration versionRegistration;

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.startForegroundNotification(this, notificationId);
        // After storage access is granted on the permission screen, sign-in runs before any id was
        // loaded; loading again reads the id that is already stored.
        AppHelper.loadDeviceId(getApplicationContext());
        // The device id must be loaded before this line, because the listened document is picked
        // by it.
        configRegistration = DeviceKioskModeDAOKt.deviceKioskModeEventListener(AppHelper.deviceId, new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException error) {
                // A missing document, or a callback with no snapshot, leaves the previous
                // configuration and settings in place; the error argument is not read.
                if (snapshot == null || !snapshot.exists()) {
                    return;
                }
                ApplicationConfig config = (ApplicationConfig) AppHelper.fromJson(snapshot.getData(), ApplicationConfig.class);
                instance.config = config;
                // Written before refreshOverlay because the overlay reads kiosk mode from the
                // settings, not from config.
                AppHelper.settings.putBoolean("KIOSK_MODE_ENABLE", config.getKioskMode());
                AppHelper.settings.putString("PASSWORD", config.getPassword());
                // Runs on every update, so switching kioskMode remotely adds or removes the
                // overlay without restarting anything.
                StatusBarOverlay.refreshOverlay(ConfigurationService.this);
                if (instance.listener != null) {
                    instance.listener.onConfigLoaded();
                }
            }
        });
        versionRegistration = ApplicationVersionDAOKt.applicationVersionEventListener("guardware", new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException error) {
                if (snapshot == null || !snapshot.exists()) {
                    return;
                }
                ApplicationVersion version = (ApplicationVersion) AppHelper.fromJson(snapshot.getData(), ApplicationVersion.class);
                AppHelper.settings.putLong("APP_VERSION_CODE", version.getVersionCode());
                AppHelper.settings.putLong("releaseDate", version.getReleaseDate());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removing both registrations stops Firestore from calling back into a destroyed service.
        configRegistration.remove();
        versionRegistration.remove();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
