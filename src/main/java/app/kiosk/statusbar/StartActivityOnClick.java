/*
 * Dialog button handler that ignores which button was pressed and asks AppHelper to open the store
 * page for the stored package name.
 */
package app.kiosk.statusbar;

import android.content.DialogInterface;

import app.AppHelper;
import app.activity.BaseActivity;

public final class StartActivityOnClick implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public final String packageName;

    public StartActivityOnClick(BaseActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppHelper.openPlayStore(this.activity, this.packageName);
    }
}
