/*
 * Show listener that paints the given dialog's OK button text black once the dialog is on screen.
 */
package app.kiosk.statusbar;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public final class PositiveButtonColorOnShow implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public final Activity activity;

    public PositiveButtonColorOnShow(AlertDialog alertDialog, Activity activity) {
        this.dialog = alertDialog;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // An AlertDialog's buttons exist only after it is shown, which is why this runs in onShow
        // rather than while the dialog is built.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, android.R.color.black));
    }
}
