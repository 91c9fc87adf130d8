package cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small string cache kept across runs (the app's "cache" preferences), keyed by any text such as a request URL.
 */
public class PreferenceHelper {
    private final SharedPreferences store;

    private PreferenceHelper(Context context) {
        store = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
 * The app's key-value cache (ReaderApplication.mCache and the base screens' mCache), kept in the app's
 * shared preferences, the same store prefs.PreferenceHelper reads and writes.
 */
public class PreferenceHelper {
    public static final String PREFS_NAME = "reader_app";
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper get(Context context) {
        return new PreferenceHelper(context);
    }

    public String getAsString(String key) {
        return store.getString(key, null);
    }

    public void put(String key, String value) {
        store.edit().putString(key, value).apply();
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
