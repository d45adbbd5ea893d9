package app.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.AppHelper;
import app.activity.BaseActivity;
import app.adapter.PermissionAdapter;
import app.kiosk.statusbar.PermissionUtils;
import app.util.StringHelper;

import com.bravofen.launcher.R;
import com.bravofen.launcher.activity.MainActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Setup screen listing the permissions the kiosk needs. Once AppHelper.isReadyForKiosk reports
 * them all in place, it hands over to ActivityHolder.
 */
public final class PermissionFragment extends BaseFragment {

    public PermissionAdapter permissionAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission;
    }

    @Override
    public void setupList() {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNull(activity);
        permissionAdapter = new PermissionAdapter(activity);
        ListView lstMPermission = (ListView) findCachedView(R.id.lst_m_permission);
        Intrinsics.checkNotNullExpressionValue(lstMPermission, "lst_m_permission");
        lstMPermission.setAdapter(permissionAdapter);
        lstMPermission.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // A row position indexes straight into the enum, so rows must stay in
                // PermissionType declaration order. PermissionAdapter builds its rows from the
                // same values() array.
                PermissionAdapter.PermissionType type = PermissionAdapter.PermissionType.values()[i];
                Switch swEnable = view.findViewById(R.id.sw_enable);
                Intrinsics.checkNotNullExpressionValue(swEnable, "view.findViewById(R.id.sw_enable)");
                swEnable.setChecked(true);
                switch (type) {
                    case DRAW_OVER_APPS:
                        // Overlay permission is a user setting only from API 23. Below that the
                        // row needs no action.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            MainActivity activity2 = PermissionFragment.this.activity;
                            Intrinsics.checkNotNull(activity2);
                            if (!Settings.canDrawOverlays(activity2)) {
                                StringBuilder sb = StringHelper.newBuilder("package:");
                                MainActivity activity3 = PermissionFragment.this.activity;
                                Intrinsics.checkNotNull(activity3);
                                // The "package:" URI opens the overlay screen for this app alone,
                                // not the list of all apps.
                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(sb.append(activity3.getPackageName()).toString()));
                                FragmentActivity fragmentActivity = PermissionFragment.this.activity;
                                Intrinsics.checkNotNull(fragmentActivity);
                                // Started on the activity rather than the fragment, so request
                                // code 3000 is delivered to the activity's onActivityResult.
                                fragmentActivity.startActivityForResult(intent, 3000);
                                return;
                            }
                            return;
                        }
                        return;
                    case USAGE_ACCESS:
                        MainActivity activity4 = PermissionFragment.this.activity;
                        Intrinsics.checkNotNull(activity4);
                        // Usage access has no runtime dialog, so the user must turn it on in
                        // system settings. The result is read again in onResume.
                        if (!AppHelper.hasUsageStatsPermission(activity4)) {
                            Intent intent2 = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                            PermissionFragment.this.startActivity(intent2);
                            return;
                        }
                        return;
                    case READ_WRITE_EXTERNAL_STORAGE:
                        MainActivity activity5 = PermissionFragment.this.activity;
                        Intrinsics.checkNotNull(activity5);
                        if (!PermissionUtils.hasPermissions(activity5, PermissionUtils.STORAGE_PERMISSIONS)) {
                            MainActivity activity6 = PermissionFragment.this.activity;
                            Intrinsics.checkNotNull(activity6);
                            // ActivityCompat is given the activity, so request code 1000 comes
                            // back through the activity's onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(activity6, PermissionUtils.STORAGE_PERMISSIONS, 1000);
                            return;
                        }
                        return;
                    case DEFAULT_HOME:
                        // Only general settings are opened here. The row shows the outcome through
                        // AppHelper.isDefaultLauncher on the next redraw.
                        Intent intent3 = new Intent("android.settings.SETTINGS");
                        PermissionFragment.this.startActivityForResult(intent3, 0);
                        return;
                }
            }
        });
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void initData() {
    }

    /**
     * Runs again after each settings screen closes, so this is where newly granted permissions are
     * noticed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (permissionAdapter != null) {
            permissionAdapter.notifyDataSetChanged();
        }
        MainActivity activity = this.activity;
        Intrinsics.checkNotNull(activity);
        // Once every permission is granted, move on to the next screen
        if (AppHelper.isReadyForKiosk(activity)) {
            MainActivity activity2 = this.activity;
            Intrinsics.checkNotNull(activity2);
            activity2.loginFirebase();
            BaseActivity baseActivity = this.activity;
            Intrinsics.checkNotNull(baseActivity);
            // showFragment adds no back-stack entry, so Back cannot return to this setup screen.
            baseActivity.showFragment(new ActivityHolder());
        }

    }

    public HashMap viewCache;

    @Override
    public void onDestroyView() {
        // Cached views belong to the destroyed view tree. Clearing them makes later lookups search
        // the new root.
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // Looks up a view by id in the fragment's root view and caches it
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            // Before a view exists or after it is destroyed there is no root, so null is returned
            // and nothing is cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            // An id that is not found caches null, so the next call searches again.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

}
