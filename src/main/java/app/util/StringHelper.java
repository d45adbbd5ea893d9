/*
 * Static helpers that build strings by concatenation and compute simple linear values; none of
 * them keep state.
 */
package app.util;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class StringHelper {

    public StringHelper() {
    }

    /**
     * Shifts, then scales, then adds: value 5, start 2, factor 2 and offset 1 give (5-2)*2+1 = 7.
     */
    public static float mapRange(float value, float start, float factor, float offset) {
        return (value - start) * factor + offset;
    }

    /**
     * Integer math that multiplies, divides with truncation, then adds. Value 7, multiplier 3,
     * divisor 2 and offset 1 give 21/2 = 10, plus 1 = 11. A zero divisor throws, and large
     * products can wrap.
     */
    public static int scaleInt(int value, int multiplier, int divisor, int offset) {
        return value * multiplier / divisor + offset;
    }

    public static String appendThreeToString(StringBuilder sb, String str, String str2, String str3) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void logFragment(String message, Fragment fragment, String tag) {
        Log.v(tag, message + fragment);
    }

    /**
     * The capacity only presizes the builder; the result is str, i2, str2 and i3 joined in that
     * order.
     */
    public static String concatWithCapacity(int capacity, String str, int i2, String str2, int i3) {
        return new StringBuilder(capacity).append(str).append(i2).append(str2).append(i3).toString();
    }

    public static String appendExceptionLabel(RecyclerView view, StringBuilder sb) {
        // Appends the view, its adapter, its layout manager and its context to the given builder,
        // changing it, and returns the whole text.
        sb.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return sb.toString();
    }

    public static String concatInt(String str, int i) {
        return str + i;
    }

    public static String concatFragment(String str, Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    public static String concatPair(String str, String str2) {
        return str + str2;
    }

    public static String concatTriple(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    /**
     * Changes the passed builder as well as returning its text; Encoding.toString uses this to
     * wrap the name in quotes.
     */
    public static String appendTwoToString(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }
}
