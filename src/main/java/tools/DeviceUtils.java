/*
 * Stateless static checks on the SDK level, the current thread and the build flags, plus directory
 * lookups that fall back from external to internal storage. The kept UUID and the debuggable check
 * both read ReaderApplication.applicationContext. getUuid(true) therefore needs that context set,
 * while isDebuggable reports false without it.
 */
package tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.galvovex.dezhouyun.ReaderApplication;

import java.io.File;

/**
 * Device and OS facts the screens branch on, and the app's directories.
 */
public class DeviceUtils {
    /** True when starting an activity from here needs FLAG_ACTIVITY_NEW_TASK (from a non-activity context). */
    public static boolean needNewTaskFlag() {
        // Decided by SDK level alone: it is true from API 28 on, whatever context the caller
        // holds.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** True when the caller is off the main thread and must post to it. */
    public static boolean needRunOnUiThread() {
        // A thread without a looper gets null, which differs from the main looper, so such a
        // thread counts as off the main thread.
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /** Android 10 and later (scoped storage). */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** True where the toolbar takes half the status bar height as its top padding (before Android 6). */
    public static boolean shouldHalveStatusBar() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /** Where camera pictures are written. */
    public static String getPictureDir(Context context) {
        // The external app-specific pictures folder is null when shared storage is unavailable; in
        // that case a "pictures" folder under internal files is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        // Creates the folder and any missing parents before the path is handed to the camera.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The app's cache directory, on external storage when there is one. */
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        // Uses the same fallback: the external cache when available, otherwise the internal cache
        // directory.
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    /** Whether the X5 web engine classes are present. */
    public static boolean isX5Available() {
        try {
            // Class.forName loads and initializes the class. A ClassNotFoundException means the
            // engine's library is not part of the app.
            Class.forName("com.tencent.smtt.sdk.WebView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebuggable() {
        Context context = ReaderApplication.applicationContext;
        // When no application context has been set yet, this reports false instead of failing.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the app runs as a test build (a debuggable one). */
    public static boolean isInTestMode() {
        return isDebuggable();
    }

    /**
     * A random UUID as 32 hex digits. With keep, the one made the first time is stored and
     * returned from then on; without, a new one each call.
     */
    public static String getUuid(boolean keep) {
        if (!keep) {
            // A random UUID is 36 characters with 4 dashes, so removing the dashes leaves 32 hex
            // digits.
            return java.util.UUID.randomUUID().toString().replace("-", "");
        }
        // PreferenceHelper calls getApplicationContext on this context, so applicationContext must
        // already be set.
        prefs.PreferenceHelper preferences = prefs.PreferenceHelper.getInstance(ReaderApplication.applicationContext);
        String uuid = preferences.getString("device_uuid");
        // The empty default from getString marks the first call. A new UUID is made and stored
        // under device_uuid, and every later call returns it until the preferences are cleared.
        if (uuid.isEmpty()) {
            uuid = getUuid(false);
            preferences.putString("device_uuid", uuid);
        }
        return uuid;
    }
}
