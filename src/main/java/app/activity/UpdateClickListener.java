package app.activity;

import android.content.DialogInterface;

import app.AppHelper;

import com.bravofen.launcher.R;
import com.bravofen.launcher.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the answer to the update prompt by opening a second dialog. That dialog's button leads
 * to this app's store page.
 */
public final class UpdateClickListener implements DialogInterface.OnClickListener{
    public final MainActivity activity;
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String setupText = activity.getString(R.string.setup);
        Intrinsics.checkNotNullExpressionValue(setupText, "getString(R.string.setup)");
        AppHelper.showDialogWithResources(activity, R.mipmap.ic_launcher, R.string.new_version, R.string.new_version_message, setupText, new OpenStoreClickListener(activity));
    }

    public UpdateClickListener(MainActivity activity) {
        this.activity=activity;
    }
}
