/*
 * Checks small value helpers: Encoding's equality, hash code and text form, StringHelper's joining
 * and arithmetic, and SettingsStore's defaults and persistence across instances.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.encoding.Encoding;
import app.prefs.SettingsStore;
import app.util.StringHelper;

import com.bravofen.launcher.LauncherTestCase;

import org.junit.Test;

public class ValuesTest extends LauncherTestCase {

    @Test
    public void encodingComparesByName() {
        Encoding utf8 = new Encoding("utf-8");
        assertEquals(new Encoding("utf-8"), utf8);
        assertEquals(new Encoding("utf-8").hashCode(), utf8.hashCode());
        assertFalse(utf8.equals(new Encoding("latin-1")));
        // A plain String with the same name is not equal; equality needs another Encoding.
        assertFalse(utf8.equals("utf-8"));
        assertEquals("Encoding{name=\"utf-8\"}", utf8.toString());
    }

    @Test
    public void stringHelperJoins() {
        assertEquals("abc", StringHelper.appendThreeToString(new StringBuilder(), "a", "b", "c"));
        assertEquals("ab", StringHelper.newBuilderWith("a", "b").toString());
        assertEquals("x1y2", StringHelper.concatWithCapacity(4, "x", 1, "y", 2));
        assertEquals("7 apps", StringHelper.appendIntAndString(new StringBuilder(), 7, " apps"));
        assertEquals(5f, StringHelper.mapRange(3f, 1f, 2f, 1f), 0f);
        assertEquals(7, StringHelper.scaleInt(3, 4, 2, 1));
        RecyclerView list = new RecyclerView(app());
        String label = StringHelper.appendExceptionLabel(list, new StringBuilder("Error:"));
        // Only the start is compared, because the text after "context:" depends on the string form
        // of the test context.
        assertTrue(label, label.startsWith("Error: " + list + ", adapter:null, layout:null, context:"));
    }

    @Test
    public void settingsStoreKeepsValues() {
        SettingsStore store = new SettingsStore(app());
        // Unset keys read as -1 for longs and as null for strings.
        assertEquals(Long.valueOf(-1), store.getLong("releaseDate"));
        assertNull(store.getString("PASSWORD"));
        store.putLong("releaseDate", 5L);
        // A fresh instance reads back the stored value, so values are kept in storage and not in
        // the object's fields.
        assertEquals(Long.valueOf(5), new SettingsStore(app()).getLong("releaseDate"));
    }
}
