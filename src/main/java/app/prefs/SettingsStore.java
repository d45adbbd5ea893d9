package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsStore {
    public final String prefsName = "settings";
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public SettingsStore(Context context) {
        f.e.a.a.d(context, "context");
        SharedPreferences value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        f.e.a.a.c(value, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
        this.prefs = value;
        SharedPreferences.Editor newEditor = this.prefs.edit();
        f.e.a.a.c(newEditor, "prefs.edit()");
        this.editor = newEditor;
    }

    public final Long getLong(String key) {
        f.e.a.a.d(key, "key");
        return this.prefs.getLong(key, -1L);
    }

    public final String getString(String key) {
        f.e.a.a.d(key, "key");
        return this.prefs.getString(key, (String) null);
    }

    public final void putLong(String key, Long value) {
        f.e.a.a.d(key, "key");
        SharedPreferences.Editor newEditor = this.prefs.edit();
        f.e.a.a.b(value);
        newEditor.putLong(key, value).apply();
    }

    public final void putBoolean(String key, boolean value) {
        f.e.a.a.d(key, "key");
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }
}
