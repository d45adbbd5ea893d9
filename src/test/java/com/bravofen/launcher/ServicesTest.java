/*
 * Checks the two foreground services and the list of apps they feed. ConfigurationService follows
 * the device's configuration document and the application document, and writes into MainActivity's
 * list and AppHelper.settings. KioskIntentService replaces the allowed package list and watches
 * usage events to bring the launcher back. Server data is written with serverSets, and install
 * makes a package launchable. The assertions read static state (ConfigurationService.instance,
 * AllowedPackages.ALLOWED_PACKAGES, AppHelper.settings) that the base class resets after each
 * test.
 */
package com.bravofen.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.AppHelper;
import app.prefs.AllowedPackages;

import com.bravofen.launcher.activity.MainActivity;
import com.bravofen.launcher.model.entity.OtherApp;
import com.bravofen.launcher.service.ConfigurationService;
import com.bravofen.launcher.service.KioskIntentService;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class ServicesTest extends LauncherTestCase {

    /**
     * Builds one entry of the apps array as the configuration document holds it: the label text,
     * two colours as #RRGGBB strings, and the package name.
     */
    private static Map<String, Object> app(String text, String textColor, String backgroundColor, String packageName) {
        Map<String, Object> app = new HashMap<>();
        app.put("text", text);
        app.put("textColor", textColor);
        app.put("backgroundColor", backgroundColor);
        app.put("packageName", packageName);
        return app;
    }

    /** Makes packageName launchable, as an installed app with a launcher activity is. */
    static void install(String packageName) {
        // The activity name is the package plus ".Main". Only the package matters to the launcher
        // intent, which is limited to that package with setPackage.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
    }

    @Test
    public void configurationFillsAppListAndSettings() {
        makeReady();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceController<ConfigurationService> service = Robolectric.buildService(ConfigurationService.class).create();
        // Creating the service must already put it in the foreground under its own notification
        // id.
        assertEquals(ConfigurationService.notificationId, shadowOf(service.get()).getLastForegroundNotificationId());

        Map<String, Object> config = new HashMap<>();
        config.put("kioskMode", false);
        config.put("password", "1234");
        config.put("apps", Arrays.asList(app("Mail", "#FFFFFF", "#1565C0", "com.example.mail"),
                app("Maps", "#000000", "#FFEB3B", "com.example.maps")));
        // Written under the device id that MainActivity's setup loaded, which is the document the
        // service follows.
        serverSets("configuration", AppHelper.deviceId, config);

        ListView apps = activity.findViewById(R.id.lv_apps);
        // Both entries reach the adapter. Row 1 is Maps: its #000000 text reads back as
        // Color.BLACK, and the fill of its shape background equals the parsed #FFEB3B.
        assertEquals(2, apps.getAdapter().getCount());
        TextView label = apps.getAdapter().getView(1, null, apps).findViewById(R.id.tv_app);
        assertEquals("Maps", label.getText().toString());
        assertEquals(Color.BLACK, label.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFEB3B"), ((MaterialShapeDrawable) label.getBackground()).getFillColor().getDefaultColor());
        assertFalse(AppHelper.isKioskModeEnabled());
        // The document's password field is saved under PASSWORD, and kioskMode false becomes the
        // setting isKioskModeEnabled reads.
        assertEquals("1234", AppHelper.settings.getString("PASSWORD"));

        // Once the service is gone, changes are no longer followed.
        service.destroy();
        // An empty apps list is written after destroy, yet the config still holds 2 apps. This
        // shows that destroying the service detaches its listener.
        config.put("apps", new ArrayList<>());
        serverSets("configuration", AppHelper.deviceId, config);
        assertEquals(2, ConfigurationService.instance.config.getApps().size());
    }

    @Test
    public void applicationVersionIsStored() {
        Map<String, Object> version = new HashMap<>();
        version.put("versionCode", 31);
        version.put("releaseDate", 1614945600000L);
        version.put("versionName", "1.7");
        // The document exists before the service is created, so the service must read documents
        // that are already present when it starts. versionCode is put as an Integer and read back
        // as a Long.
        serverSets("application", "guardware", version);
        Robolectric.buildService(ConfigurationService.class).create();
        assertEquals(Long.valueOf(31), AppHelper.settings.getLong("APP_VERSION_CODE"));
        assertEquals(Long.valueOf(1614945600000L), AppHelper.settings.getLong("releaseDate"));
    }

    @Test
    public void allowedAppsReplaceAllowedList() {
        Robolectric.buildService(KioskIntentService.class).create();
        // Double-brace initialisation. The stored array replaces ALLOWED_PACKAGES with the same
        // entries in the same order.
        serverSets("allowedApps", "guardware", new HashMap<String, Object>() {{
            put("packages", Arrays.asList("com.bravofen.launcher", "com.example.shop"));
        }});
        assertArrayEquals(new String[] {"com.bravofen.launcher", "com.example.shop"}, AllowedPackages.ALLOWED_PACKAGES);
    }

    @Test
    public void guardBringsLauncherBackOnlyFromOtherAppsInKioskMode() {
        KioskIntentService service = Robolectric.buildService(KioskIntentService.class).create().get();
        assertEquals(KioskIntentService.notificationId, shadowOf(service).getLastForegroundNotificationId());
        UsageStatsManager usage = service.getSystemService(UsageStatsManager.class);
        OtherApp configured = new OtherApp();
        configured.setPackageName("com.example.mail");
        // The config is set directly, so com.example.mail is allowed because it is configured.
        // com.android.vending passes without being configured.
        ConfigurationService.instance.config.setApps(Arrays.asList(configured));
        // Events start ten seconds in the past and each is 1 ms later than the one before, so each
        // new event is the latest.
        long time = System.currentTimeMillis() - 10000;

        setKioskMode(true);
        for (String allowed : new String[] {"com.android.vending", "com.example.mail"}) {
            shadowOf(usage).addEvent(allowed, ++time, UsageEvents.Event.MOVE_TO_FOREGROUND);
            // One second of looper time lets the service's delayed check see the newest foreground
            // event.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(allowed, shadowOf(service).getNextStartedActivity());
        }
        // A package that is neither configured nor allowed makes the service start MainActivity.
        shadowOf(usage).addEvent("com.example.game", ++time, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());

        setKioskMode(false);
        // With kiosk mode off, the next check starts nothing, even though the game is still the
        // latest foreground package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void appLabelLaunchesInstalledAppOrOffersStore() {
        // Built without makeReady. The list is filled by calling loadApps after the config is set,
        // not by the service.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OtherApp installed = new OtherApp();
        installed.setPackageName("com.example.mail");
        installed.setTextColor("#FFFFFF");
        installed.setBackgroundColor("#1565C0");
        OtherApp missing = new OtherApp();
        missing.setPackageName("com.example.maps");
        missing.setTextColor("#000000");
        missing.setBackgroundColor("#FFEB3B");
        ConfigurationService.instance.config.setApps(Arrays.asList(installed, missing));
        activity.loadApps();
        // Installed only after loadApps, yet the click below launches it. So whether an app is
        // installed is checked when its label is clicked.
        install("com.example.mail");
        ListView apps = activity.findViewById(R.id.lv_apps);

        apps.getAdapter().getView(0, null, apps).findViewById(R.id.tv_app).performClick();
        assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        apps.getAdapter().getView(1, null, apps).findViewById(R.id.tv_app).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.install_app), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No store app: the store's web page opens instead.
        shadowOf(app()).checkActivities(true);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.maps")), new ResolveInfo());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.maps", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
