/*
 * Thin wrapper over one private SharedPreferences file named settings. It gives typed reads with
 * fixed defaults, and writes that are saved as soon as they are made.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsStore {
    public final String prefsName = "settings";
    public final SharedPreferences prefs;
    /**
     * A single editor created once and reused by putString and putBoolean, so any edits pending on
     * it are saved together with the next commit.
     */
    public final SharedPreferences.Editor editor;

    public SettingsStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(value, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
        this.prefs = value;
        SharedPreferences.Editor newEditor = this.prefs.edit();
        Intrinsics.checkNotNullExpressionValue(newEditor, "prefs.edit()");
        this.editor = newEditor;
    }

    public final Long getLong(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // An absent key reads as -1, so callers cannot tell a stored -1 from no value.
        return this.prefs.getLong(key, -1L);
    }

    public final String getString(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // An absent key reads as null.
        return this.prefs.getString(key, null);
    }

    public final void putLong(String key, Long value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Uses a fresh editor and apply, so this write is saved in the background, unlike the
        // commit calls below; a null value throws.
        SharedPreferences.Editor newEditor = this.prefs.edit();
        Intrinsics.checkNotNull(value);
        newEditor.putLong(key, value).apply();
    }

    public final void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.editor.putString(key, value);
        // commit writes synchronously before returning.
        this.editor.commit();
    }

    public final void putBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }
}
