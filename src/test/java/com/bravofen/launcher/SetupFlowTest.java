/*
 * Walks the path from first start to dashboard. MainActivity lists four permission rows whose
 * switches show the current grants and whose taps open a settings screen or a request. When
 * everything is granted on resume, it signs in and swaps in the dashboard fragment. Other tests
 * cover the device id file, the dialogs for a missing id and for no network, BaseActivity's back
 * handling, and the boot broadcast starting the launcher.
 */
package com.bravofen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.AppHelper;
import app.activity.BaseActivity;
import app.adapter.PermissionAdapter;
import app.kiosk.statusbar.PermissionUtils;
import app.permission.ActivityHolder;
import app.prefs.KioskState;

import com.bravofen.launcher.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SetupFlowTest extends LauncherTestCase {

    private static ListView permissionList(MainActivity activity) {
        return activity.findViewById(R.id.lst_m_permission);
    }

    /**
     * Inflates a new row with no recycled view, so the row reflects the current state of the
     * grants.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void permissionRowsShowEachGrant() {
        shadowOf(app()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        // Usage access is set to MODE_IGNORED. The overlay permission is left ungranted, since
        // only makeReady sets canDrawOverlays.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_IGNORED);
        ListView list = permissionList(Robolectric.buildActivity(MainActivity.class).setup().get());

        assertEquals(4, list.getAdapter().getCount());
        // Overlay and usage access are missing; storage is granted and this app is the home app.
        boolean[] granted = {false, false, true, true};
        // Rows follow the order of PermissionType.values(), and each row's title is that type's
        // titleRes.
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            assertEquals(granted[i], ((Switch) row.findViewById(R.id.sw_enable)).isChecked());
            assertEquals(app().getString(PermissionAdapter.PermissionType.values()[i].titleRes),
                    ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        }
    }

    @Test
    public void tapOnRowOpensItsSettingOrRequest() {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = permissionList(activity);

        // The overlay row starts its settings screen for a result, with a package URI that points
        // the screen at this app.
        list.performItemClick(row(list, 0), 0, 0);
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.getAction());
        assertEquals("package:com.bravofen.launcher", overlay.getDataString());

        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        list.performItemClick(row(list, 2), 2, 2);
        // The storage row asks for the permissions directly with request code 1000 instead of
        // opening a settings screen.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);

        list.performItemClick(row(list, 3), 3, 3);
        // The home-app row opens the general settings screen.
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void allGrantedOnResumeSignsInAndShowsDashboard() {
        // Built before makeReady, so the first resume finds grants missing. The pause and resume
        // after granting make it check again and go on to sign in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        makeReady();
        controller.pause().resume();
        idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container_dashboard) instanceof ActivityHolder);
        assertTrue(KioskState.enabled);
    }

    @Test
    public void deviceIdIsCreatedOnceAndReadAfter() {
        AppHelper.loadDeviceId(app());
        // The id needs storage permission. Without it, loadDeviceId leaves the id null.
        assertNull("no storage permission, no id", AppHelper.deviceId);

        shadowOf(app()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        AppHelper.loadDeviceId(app());
        String id = AppHelper.deviceId;
        assertNotNull(id);
        // The new id is written to idenfit.bin in the external files directory. Clearing the
        // static field and loading again reads back the same id from that file.
        assertTrue(new File(app().getExternalFilesDir(null), "idenfit.bin").exists());
        AppHelper.deviceId = null;
        AppHelper.loadDeviceId(app());
        assertEquals(id, AppHelper.deviceId);
    }

    @Test
    public void noDeviceIdShowsSerialNumberError() throws Exception {
        makeReady();
        // An empty id file reads as no id.
        assertTrue(new File(app().getExternalFilesDir(null), "idenfit.bin").createNewFile());
        Robolectric.buildActivity(MainActivity.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.serial_number_null), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app().getString(android.R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse("sign-in waits for an id", KioskState.enabled);
    }

    @Test
    public void offlineResumeWarnsAndOffersWifiSettings() {
        // With the default network inactive, the activity shows network_error on start. Its
        // neutral button opens Wi-Fi settings for a result.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.network_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void backPopsOnlyWhenEnabledAndFinishesOnlyWhenAsked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_dashboard, new ActivityHolder()).addToBackStack(null).commit();
        idle();
        // backEnabled is false here, so back leaves the pushed entry on the stack. After it is
        // set, back pops the entry. With the stack empty, one more back still does not finish
        // MainActivity.
        activity.onBackPressed();
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.backEnabled = true;
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // A BaseActivity built with true finishes when back is pressed with nothing to pop.
        assertTrue(Robolectric.buildActivity(FinishingActivity.class).setup().get().isFinishingAfterBack());
    }

    @Test
    public void bootStartsLauncher() {
        // Sent from the application context, so the launcher must be started with
        // FLAG_ACTIVITY_NEW_TASK, which the assertion checks.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A screen built with finishWhenEmpty. */
    public static class FinishingActivity extends BaseActivity {
        /**
         * Passes true to BaseActivity's constructor, the finishWhenEmpty flag.
         */
        public FinishingActivity() {
            super(true);
        }

        boolean isFinishingAfterBack() {
            onBackPressed();
            return isFinishing();
        }

        @Override public int getLayoutId() {
            // Borrows an existing layout. The init hooks are empty, so the only behaviour left is
            // BaseActivity's own.
            return R.layout.fragment_permission;
        }

        @Override public void initData() {
        }

        @Override public void initListeners() {
        }

        @Override public void initViews() {
        }
    }
}
