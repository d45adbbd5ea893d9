/*
 * Dialog button handler that compares the typed text with a stored password and, on a match, turns
 * kiosk mode off in settings. If a KIOSK_MODE_PASSWORD entry exists, that entry is the password.
 * Otherwise the PASSWORD entry is used, or a built-in default when that entry is missing or empty,
 * and a match also sends a verification record. Whatever the outcome, the status bar overlay is
 * refreshed and the keyboard is hidden.
 */
package app.kiosk.statusbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.AppHelper;
import app.prefs.SettingsStore;

import com.bravofen.launcher.R;
import com.bravofen.launcher.model.dao.KioskModeDAOKt;
import com.bravofen.launcher.model.entity.PasswordVerified;
import com.google.firebase.firestore.FieldValue;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordCheckClick implements DialogInterface.OnClickListener {
    public final EditText passwordField;

    public final Activity activity;

    public final InputMethodManager inputMethodManager;

    public PasswordCheckClick(EditText editText, Activity activity, InputMethodManager inputMethodManager) {
        this.passwordField = editText;
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {

        String password = this.passwordField.getText().toString();
        SettingsStore settingsStore2 = AppHelper.settings;
        // A missing settings store counts the same as a missing kiosk password and leads into this
        // branch, where the store is then required to be non-null.
        if ((settingsStore2 != null ? settingsStore2.getString("KIOSK_MODE_PASSWORD") : null) == null) {
            SettingsStore settingsStore3 = AppHelper.settings;
            Intrinsics.checkNotNull(settingsStore3);
            String savedPassword = settingsStore3.getString("PASSWORD");
            // Example: a PASSWORD stored as an empty string is treated like no value, so only the
            // default text unlocks.
            if (savedPassword == null || Intrinsics.areEqual(savedPassword, "")) {
                savedPassword = "0000";
            }
            if (Intrinsics.areEqual(savedPassword, password)) {
                SettingsStore settingsStore4 = AppHelper.settings;
                if (settingsStore4 != null) {
                    settingsStore4.putBoolean("KIOSK_MODE_ENABLE", false);
                }
                // The record carries a server-side timestamp placeholder, the local clock time and
                // the device id.
                FieldValue timestamp = FieldValue.serverTimestamp();
                Intrinsics.checkNotNullExpressionValue(timestamp, "FieldValue.serverTimestamp()");
                PasswordVerified passwordVerified = new PasswordVerified(timestamp, System.currentTimeMillis(), AppHelper.deviceId);
                KioskModeDAOKt.savePasswordVerifiedReport(passwordVerified);
            } else {
                Toast.makeText(this.activity, this.activity.getString(R.string.password_is_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {
            SettingsStore settingsStore5 = AppHelper.settings;
            // This is an exact, case-sensitive match. A null store yields null, which never equals
            // the typed text, because getText().toString() is non-null.
            if (Intrinsics.areEqual(settingsStore5 != null ? settingsStore5.getString("KIOSK_MODE_PASSWORD") : null, password)) {
                SettingsStore settingsStore6 = AppHelper.settings;
                if (settingsStore6 != null) {
                    settingsStore6.putBoolean("KIOSK_MODE_ENABLE", false);
                }
            } else {
                Toast.makeText(this.activity, this.activity.getString(R.string.password_is_wrong), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after every attempt, whether the password was right or wrong.
        StatusBarOverlay.refreshOverlay(this.activity);
        InputMethodManager inputMethodManager = this.inputMethodManager;
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.passwordField.getWindowToken(), 0);
        }
    }
}
