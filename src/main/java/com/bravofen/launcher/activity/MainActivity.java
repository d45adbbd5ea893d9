/*
 * Runs the kiosk launcher's main screen. Setup shows a holder fragment and gates startup on a
 * readiness check. If the device is not ready, a permission fragment is shown. Otherwise the
 * device id is loaded, and a missing id gives an error dialog; a present id leads to Firebase
 * sign-in and then to starting the configuration and kiosk services. A listener on
 * ConfigurationService refreshes the app list whenever configuration loads, and every resume warns
 * when there is no network.
 */
package com.bravofen.launcher.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.AppHelper;
import app.activity.BaseActivity;
import app.adapter.OtherAppAdapter;
import app.permission.ActivityHolder;
import app.permission.PermissionFragment;
import app.prefs.KioskState;

import com.bravofen.launcher.R;
import com.bravofen.launcher.service.ConfigurationService;
import com.bravofen.launcher.service.KioskIntentService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

public final class MainActivity extends BaseActivity {
    /**
     * Lazily created map from view id (boxed Integer) to the view, filled by findViewCached.
     */
    public HashMap viewCache;

    public MainActivity() {
        super(false);
    }

    @Override public void initData() {
        // Fills the list only if configuration has already produced apps; later loads arrive
        // through the listener set in initListeners.
        loadApps();
    }

    @Override public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override public void initViews() {
        this.showFragment(new ActivityHolder());
        this.checkPermissions();
    }

    @Override public void initListeners() {
        ((ImageButton) this.findViewCached(R.id.ib_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((DrawerLayout) MainActivity.this.findViewCached(R.id.drawer_layout)).openDrawer(Gravity.END);
            }
        });
        // Requires ConfigurationService.instance to be non-null here. Assigning replaces any
        // earlier listener, and the service then holds a reference to this activity.
        ConfigurationService.instance.listener = new ConfigurationService.ConfigLoadedListener() {
            @Override
            public void onConfigLoaded() {
                MainActivity.this.loadApps();
            }
        };
    }

    public final void checkPermissions() {
        Context context = this.getApplicationContext();
        // Not ready means the permission fragment is shown and neither sign-in nor services happen
        // on this pass.
        if (!AppHelper.isReadyForKiosk(context)) {
            this.showFragment(new PermissionFragment());
        } else {
            Context appContext = this.getApplicationContext();
            AppHelper.loadDeviceId(appContext);
            // A null id after loading stops startup at the error dialog; sign-in is only attempted
            // when an id exists.
            if (AppHelper.deviceId == null) {
                DismissClickListener okListener = DismissClickListener.INSTANCE;
                String title = this.getString(R.string.error);
                String message = this.getString(R.string.serial_number_null);
                String cancelText = this.getString(android.R.string.cancel);
                String okText = this.getString(R.string.ok);
                AppHelper.showAlertDialog(this, R.mipmap.ic_launcher, title, message, cancelText, "", okText, okListener, null, null);
            } else {
                this.loginFirebase();
            }
        }

    }

    public final void loginFirebase() {
        // The flag stops repeated calls from signing in twice. It is reset only when sign-in
        // fails, so a failure allows a later retry while success keeps it set.
        if(!KioskState.enabled) {
            KioskState.enabled = true;
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // A signed-in user skips the sign-in request and starts the services directly.
            if(auth.getCurrentUser() != null) {
                Log.e("Firebase", " isConnect true");
                this.startServices();
            } else {
                String email = this.getString(R.string.firebase_account_email);
                AppHelper.checkNotEmpty(email);
                String pass = this.getString(R.string.firebase_account_password);
                AppHelper.checkNotEmpty(pass);
                OnCompleteListener<AuthResult> onTask = new OnCompleteListener<AuthResult>() {
                    @Override
                    public final void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(MainActivity.this, "Firebase Login Successful", Toast.LENGTH_SHORT).show();
                            Log.e("+++++++++", " Firebase Successful +++++++++++");
                            MainActivity.this.startServices();
                        } else {
                            KioskState.enabled = false;
                            Toast.makeText(MainActivity.this, "Firebase Login Error", Toast.LENGTH_SHORT).show();
                            Log.e("---------", "-------------- Firebase Error --------------");
                        }

                    }
                };
                // The listener is scoped to this activity, so the Tasks API removes it when the
                // activity stops, and a later completion is not delivered here.
                auth.signInWithEmailAndPassword(email, pass).addOnCompleteListener(this, onTask);
            }
        }

    }

    public final void loadApps() {
        // A null app list leaves whatever adapter the list view already has in place.
        if(ConfigurationService.instance.config.getApps() != null) {
            OtherAppAdapter adapter = new OtherAppAdapter(this, ConfigurationService.instance.config.getApps());
            ListView appList = (ListView) this.findViewCached(R.id.lv_apps);
            appList.setAdapter(adapter);
        }

    }

    public final void startServices() {
        Context context = this.getApplicationContext();
        // The early return happens only when both services run; if either is missing, start
        // requests go to both.
        if (AppHelper.isServiceRunning(context, ConfigurationService.class)) {
            Context appContext = this.getApplicationContext();
            if(AppHelper.isServiceRunning(appContext, KioskIntentService.class)) {
                // Both services are already running.
                return;
            }
        }

        // From Android O, background start limits require startForegroundService, and each service
        // must then call startForeground within a short time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(new Intent(this.getApplicationContext(), ConfigurationService.class));
            this.startForegroundService(new Intent(this.getApplicationContext(), KioskIntentService.class));
        } else {
            this.startService(new Intent(this.getApplicationContext(), ConfigurationService.class));
            this.startService(new Intent(this.getApplicationContext(), KioskIntentService.class));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the warning can reappear each time the user returns without
        // a network.
        if(!AppHelper.isNetworkAvailable(this)) {
            String title = this.getString(R.string.warning);
            String message = this.getString(R.string.network_error);
            CancelClickListener cancelListener = CancelClickListener.INSTANCE;
            DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface di, int which) {
                    // Opens the system Wi-Fi settings; any result comes back under request code
                    // 1001.
                    MainActivity.this.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 1001);
                }
            };
            AppHelper.showDialogOnMainThread(this, title, message, cancelListener, settingsListener);
        }
    }

    public View findViewCached(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View)this.viewCache.get(viewId);
        // A view id that findViewById cannot resolve stores null, so that id is looked up again on
        // every call.
        if(cachedView == null) {
            cachedView = this.findViewById(viewId);
            this.viewCache.put(viewId, cachedView);
        }

        return cachedView;
    }
}
