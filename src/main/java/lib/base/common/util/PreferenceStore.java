/*
 * Reads and writes single strings in a private SharedPreferences file chosen by name. getString,
 * get and getValue all read, and putString, put and putValue all write.
 */
package lib.base.common.util;

import android.content.Context;

/** String values in a SharedPreferences file per name; a missing key reads null. */
public class PreferenceStore {

    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String name, String key, String value) {
        // apply saves to disk in the background, but a read made right after already sees the new
        // value in memory.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String name, String key) {
        return getString(context, name, key);
    }

    public static void put(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    public static String getValue(Context context, String name, String key) {
        return getString(context, name, key);
    }

    public static void putValue(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }
}
