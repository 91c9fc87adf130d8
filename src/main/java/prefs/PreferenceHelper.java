/*
 * Wraps one named SharedPreferences file in string get, put and remove calls and a per-name event
 * counter. The file is the one cache.PreferenceHelper names, so both classes read and write the
 * same data. Each write goes through its own editor and is applied asynchronously.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's shared preferences (the store behind cache.PreferenceHelper too):
 * account data, the app token.
 */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // The application context ties the store to the app rather than to the caller's screen,
        // and the shared name keeps both helpers on one file.
        preferences = context.getApplicationContext().getSharedPreferences(cache.PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A view of the store of the context's application (Android keeps one store per name). */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    /** The stored text, or "" when there is none. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // getString right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /** Counts an event of the user (e.g. "login") under "event_count_<name>". */
    public void reportEvent(String name) {
        String key = "event_count_" + name;
        // The count is read with 0 as default, increased by one and written back. The first
        // reportEvent("share") stores 1 under event_count_share, and the next stores 2.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }
}
