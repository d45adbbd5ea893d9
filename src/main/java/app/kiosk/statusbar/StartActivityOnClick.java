package app.kiosk.statusbar;

import android.content.DialogInterface;

import app.AppHelper;
import app.activity.BaseActivity;

public final class StartActivityOnClick implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public final String text;

    public StartActivityOnClick(BaseActivity activity, String str) {
        this.activity = activity;
        this.text = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppHelper.openPlayStore(this.activity, this.text);
    }
}
