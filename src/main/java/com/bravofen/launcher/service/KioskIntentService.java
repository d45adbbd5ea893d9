/*
 * Runs a once-a-second check on the main thread for as long as the service lives, alongside a
 * Firestore listener that replaces the allowed package list. When kiosk mode is on, each check
 * finds the package that last came to the foreground in the past minute. If that package is
 * neither in AllowedPackages nor among the configured apps of ConfigurationService, the check
 * starts MainActivity in a new task. The guard reschedules itself whether or not kiosk mode is on,
 * so switching the mode needs no restart.
 */
package com.bravofen.launcher.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.AppHelper;
import app.prefs.AllowedPackages;
import app.typeref.StringListTypeToken;

import com.bravofen.launcher.activity.MainActivity;
import com.bravofen.launcher.model.dao.DeviceKioskModeDAOKt;
import com.bravofen.launcher.model.entity.OtherApp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * Foreground service that guards the kiosk: it keeps AllowedPackages up to date from
 * allowedApps/guardware and, while kiosk mode is on, brings the launcher back when a package that
 * is neither allowed nor a configured app comes to the foreground (read through usage access).
 */
public final class KioskIntentService extends Service {
    public static final int notificationId = 2;
    /**
     * In milliseconds, the delay between runs of the guard.
     */
    public static final long checkInterval = 1000L;

    /**
     * Bound to the main looper, so the guard and the startActivity it makes both run on the main
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ListenerRegistration allowedAppsRegistration;

    public final Runnable guard = new Runnable() {
        @Override
        public void run() {
            if (AppHelper.isKioskModeEnabled()) {
                String foreground = foregroundPackage();
                if (foreground != null && !isAllowed(foreground)) {
                    // FLAG_ACTIVITY_NEW_TASK is required because a service has no activity task to
                    // start into.
                    startActivity(new Intent(KioskIntentService.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            // Rescheduled on every run, even when kiosk mode is off, so checking resumes as soon
            // as the setting turns on; only onDestroy ends the loop.
            handler.postDelayed(this, checkInterval);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.startForegroundNotification(this, notificationId);
        allowedAppsRegistration = DeviceKioskModeDAOKt.addAllowedAppsEventListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException error) {
                if (snapshot == null || !snapshot.exists()) {
                    return;
                }
                // The document keeps the package names in its "packages" list.
                Gson gson = new Gson();
                // The value goes to JSON and back so Firestore's untyped list comes out as a
                // List<String> through the type token.
                List<String> packages = gson.fromJson(gson.toJson(snapshot.getData().get("packages")), new StringListTypeToken().getType());
                // The array is replaced whole rather than edited, so isAllowed sees either the old
                // list or the new one.
                AllowedPackages.ALLOWED_PACKAGES = packages.toArray(new String[0]);
            }
        });
        handler.post(guard);
    }

    // The package of the last move to the foreground in the past minute, or null if there was none.
    public String foregroundPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Only events from the last 60 000 ms are read; if the last move to the foreground is
        // older than that, the result is null and the guard does nothing.
        UsageEvents events = usageStatsManager.queryEvents(now - 60 * 1000L, now);
        // One Event object is reused for every read, because getNextEvent fills it in place.
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // Events are read in time order, so the last match wins: moves to A and then to B
                // yield B.
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    public boolean isAllowed(String packageName) {
        // A package passes if it is in the list from the allowed-apps document; otherwise the apps
        // of the current remote configuration are checked.
        if (Arrays.asList(AllowedPackages.ALLOWED_PACKAGES).contains(packageName)) {
            return true;
        }
        List<OtherApp> apps = ConfigurationService.instance.config.getApps();
        // A null app list counts as no configured apps, so only the allowed list can let the
        // package through.
        if (apps != null) {
            for (OtherApp app : apps) {
                if (packageName.equals(app.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Removing the pending callback ends the loop; otherwise each run would keep posting the
        // next one on the main looper after the service is gone.
        handler.removeCallbacks(guard);
        allowedAppsRegistration.remove();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
