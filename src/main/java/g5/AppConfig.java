/*
 * Process-wide configuration, kept almost entirely in static fields that the whole app reads and
 * writes; the singleton instance only adds getters over the shared accountInfo. init must run
 * before videoPath or localFileDir are read, because both stay null until then. The helpers build
 * permission lists for the running Android version and read the current account's nickname when
 * asked.
 */
package g5;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.memberCenter.beans.AccountBaseInfo;

import java.io.File;

/**
 * The app's global static config and state: the login flag and the logged-in account among them.
 */
public class AppConfig {
    public static boolean isLoggedIn = false;

    /** The logged-in user's base info from the server (page cookie, points, ...). */
    public static AccountBaseInfo accountInfo;
    /** Set by the last login from its result flag. */
    public static boolean isLoginSucceeded = false;
    /** Whether the user's read/praise behaviour is reported to the server. */
    public static boolean behaviorReportEnabled = true;
    /** Whether pages may ask for the signed account token (getaccounttokensign). */
    public static boolean enableAccountTokenSign = true;
    /** Whether the logged-in user is passed on to the pages. */
    public static boolean userInfoSyncEnabled = true;
    /** Where picked videos are written before upload. */
    public static String videoPath;
    /** The app's own files (e.g. the placeholder bitmap). */
    public static String localFileDir;

    private static AppConfig instance;
    /**
     * One UiFlags for the whole process, so a change made through getUiFlags() is seen everywhere.
     */
    private static final UiFlags uiFlags = new UiFlags();

    /** Sets the directories from the app's context; ReaderApplication calls it at start. */
    public static void init(Context context) {
        localFileDir = context.getFilesDir().getAbsolutePath();
        // A "video" folder under the cache directory; the folder is not created here, createFile
        // does that on first use.
        videoPath = new File(context.getCacheDir(), "video").getAbsolutePath();
    }

    /**
     * Created lazily and synchronized, so two threads cannot create two instances.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The page cookie of the logged-in user, null while the base info is not loaded. */
    public String getNacH5Cookie() {
        return accountInfo == null ? null : accountInfo.getNac_h5_cookie();
    }

    /** The file name in dir, creating dir when missing. */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // Also creates any missing parent folders; the returned File is only named, not
            // created.
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /** The permissions to pick pictures and videos from the gallery. */
    public static String[] getPermissions() {
        // From Android 13, media access is split into per-type permissions, so images and video
        // are requested separately; older versions use the storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** The permissions to take a picture and pick one from the gallery. */
    public static String[] getCameraPermissions() {
        String[] media = getPermissions();
        // For example, on Android 13 this gives CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO,
        // always with CAMERA first.
        String[] all = new String[media.length + 1];
        all[0] = Manifest.permission.CAMERA;
        System.arraycopy(media, 0, all, 1, media.length);
        return all;
    }

    /** The logged-in user's name, as shown with what the user posts. */
    public static UserConfig getUserConfig() {
        // A new UserConfig on every call, so a caller's changes never reach other callers.
        UserConfig config = new UserConfig();
        Account account = ReaderApplication.getInstace().getAccountInfo();
        // With no account, userName stays null rather than empty.
        if (account != null) {
            config.userName = account.getNickName();
        }
        return config;
    }

    public static UiFlags getUiFlags() {
        return uiFlags;
    }

    public static class UserConfig {
        public String userName;
    }

    /** Switches of the user centre's header: the shadow under it and the tag right of the name. */
    public static class UiFlags {
        public boolean headerShadowVisible;
        public boolean nameRightTagVisible;
    }

    /** Whether third-party login accounts log in again with their third-party code as the password. */
    public static boolean thirdLoginMode = false;

    /** The WeChat union id bound to the logged-in account, null while none is known. */
    public String getBoundUnionId() {
        // Like getNacH5Cookie, this reads the static accountInfo, so every instance sees the same
        // account.
        return accountInfo == null ? null : accountInfo.getUnionid();
    }
}
