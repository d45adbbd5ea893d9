package app.activity;

import android.content.DialogInterface;

import app.AppHelper;

import com.bravofen.launcher.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the store listing for this app's own package, whichever dialog button was pressed.
 */
public final class OpenStoreClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
        AppHelper.openPlayStore(activity, packageName);
    }

    public OpenStoreClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
