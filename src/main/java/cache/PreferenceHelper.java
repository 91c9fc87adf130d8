/*
 * Wraps one private SharedPreferences file of string values. Every get call builds a new wrapper
 * over the same file.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value cache (ReaderApplication.mCache and the base screens' mCache), kept in the app's
 * shared preferences, the same store prefs.PreferenceHelper reads and writes.
 */
public class PreferenceHelper {
    public static final String PREFS_NAME = "reader_app";
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // Uses the application context, so a wrapper made from an Activity does not hold that
        // Activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper get(Context context) {
        return new PreferenceHelper(context);
    }

    public String getAsString(String key) {
        // Null when the key was never written.
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, while readers see the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
