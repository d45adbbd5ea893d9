/*
 * Runnable that builds and shows a non-cancelable alert on the given activity, with a title, a
 * message, an OK button and an optional second button. The created dialog is kept in the shared
 * AppHelper.dialog slot. The show listener reads it back from there to color the OK button black,
 * and ClearDialogOnDismiss empties the slot when the dialog closes. Any exception while building
 * or showing is printed and swallowed, so a failure leaves no dialog and does not reach the
 * caller.
 */
package app.kiosk.statusbar;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.AppHelper;
import app.activity.BaseActivity;

import com.bravofen.launcher.R;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorDialogTask implements Runnable {
    public final BaseActivity activity;

    public final String title;

    public final String message;

    public final DialogInterface.OnClickListener positiveListener;

    public final DialogInterface.OnClickListener neutralListener;

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // A finishing activity can no longer host a window, so nothing is shown then.
            if (!this.activity.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.AlertDialogTheme);
                builder.setIcon(null);
                builder.setTitle(this.title);
                builder.setMessage(this.message);
                builder.setPositiveButton(this.activity.getString(R.string.ok), this.positiveListener);
                // Without a neutral listener, only the OK button appears.
                if (this.neutralListener != null) {
                    builder.setNeutralButton(this.activity.getString(R.string.open_wifi), this.neutralListener);
                }
                // The back key and outside taps cannot close the dialog; only a button can.
                builder.setCancelable(false);
                AppHelper.dialog = builder.create();
                AlertDialog alertDialog = AppHelper.dialog;
                Intrinsics.checkNotNull(alertDialog);
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override // android.content.DialogInterface.OnShowListener
                    public final void onShow(DialogInterface dialogInterface) {
                        // Reads the shared slot again rather than the local variable, so this
                        // relies on no other dialog having replaced it before the show.
                        AlertDialog alertDialog2 = AppHelper.dialog;
                        Intrinsics.checkNotNull(alertDialog2);
                        alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, android.R.color.black));
                    }
                });
                alertDialog.setOnDismissListener(ClearDialogOnDismiss.INSTANCE);
                alertDialog.show();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ErrorDialogTask(BaseActivity activity, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener neutralListener) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveListener = positiveListener;
        this.neutralListener = neutralListener;
    }
}
