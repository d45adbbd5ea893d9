/*
 * Shared dismiss listener that empties the global dialog slot, so other code can see that no
 * dialog is open.
 */
package app.kiosk.statusbar;

import android.content.DialogInterface;

import app.AppHelper;

public final class ClearDialogOnDismiss implements DialogInterface.OnDismissListener {
    /**
     * Holds no state, so one instance serves every dialog.
     */
    public static final ClearDialogOnDismiss INSTANCE = new ClearDialogOnDismiss();

    public ClearDialogOnDismiss() {

    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        AppHelper.dialog = null;
    }
}
