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
    }

    public static PreferenceHelper get(Context context) {
        return new PreferenceHelper(context);
    }

    public String getAsString(String key) {
        return store.getString(key, null);
    }

    public void put(String key, String value) {
        store.edit().putString(key, value).apply();
    }
}
