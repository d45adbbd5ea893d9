/*
 * Dialog button handler that cancels the dialog, then hides the soft keyboard attached to the
 * given text field's window.
 */
package app.kiosk.statusbar;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class CancelKeyboardClick implements DialogInterface.OnClickListener {
    public final InputMethodManager inputMethodManager;

    public final EditText editText;

    public CancelKeyboardClick(InputMethodManager inputMethodManager, EditText editText) {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // The input manager may be null; the keyboard step is then skipped, but the cancel has
        // already happened.
        InputMethodManager inputMethodManager = this.inputMethodManager;
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
    }
}
