/*
 * Starts the app up. onCreate reads the bundled config, opens the key-value cache, initialises
 * AppConfig and derives the login flag from the stored account, then fetches the server config in
 * the background. The instance and its public fields are app-wide state, which screens read
 * through getInstace. checkPrivacyAndStartPermissionRequest chains the privacy dialog, a tip
 * dialog and a BaseActivity's system request, and answers one PermissionCallback.
 */
package com.galvovex.dezhouyun;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.bean.ConfigBean;
import com.galvovex.dezhouyun.bean.ConfigResponse;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.welcome.beans.IPLBSAddressBean;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import callback.ResponseCallback;

/**
 * The app object: holds the config read from assets/config.json, the server's start-up config
 * (getConfig) and the app-wide state; a stored login is logged in at start.
 */
public class ReaderApplication extends ThemeData {
    /**
     * Set in onCreate; getInstace returns null before that.
     */
    private static ReaderApplication instance;
    public static Context applicationContext;

    /**
     * Never null after onCreate, since readConfig falls back to a default ConfigBean.
     */
    public ConfigBean configBean;
    /**
     * Starts true. Once it is false, permission requests show the privacy dialog first.
     */
    public boolean isAgreePrivacy = true;

    public static ReaderApplication getInstace() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so code run from the steps below can reach the app through getInstace.
        instance = this;
        applicationContext = getApplicationContext();
        configBean = readConfig(this);
        // Must come before the login flag below, because getAccountInfo reads mCache.
        mCache = cache.PreferenceHelper.get(this);
        g5.AppConfig.init(this);
        // The flag only reflects whether a readable account is stored; nothing is checked with the
        // server here.
        g5.AppConfig.isLoggedIn = getAccountInfo() != null;
        network.HttpClient.getInstance().get(u6.ServerConfig.getInstance().getBaseUrl() + "/api/getConfig", new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String json) {
                // Replaces the default ConfigResponse only when an answer arrives. On failure the
                // default stays.
                configresponse = new Gson().fromJson(json, ConfigResponse.class);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    public static ConfigBean readConfig(Context context) {
        // try-with-resources closes the asset stream whether or not parsing succeeds.
        try (Reader reader = new InputStreamReader(context.getAssets().open("config.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ConfigBean.class);
        } catch (Exception e) {
            return new ConfigBean();
        }
    }

    /** Set when the user pulls to refresh, so the next list load skips the file cache. */
    public static boolean isManualFlush = false;
    /** The server's start-up config (points-mall link, theme). */
    public ConfigResponse configresponse = new ConfigResponse();
    public boolean isDarkMode = false;
    /** The older-version (large text) mode. */
    public boolean olderVersion = false;
    public int staBarHeight = 0;
    /** The app's key-value cache. */
    public cache.PreferenceHelper mCache;
    /** The place located from the device's IP. */
    public String province;
    public String nation;
    public String city;
    public String ip;
    public String district;
    /** The place located from the device's IP once IpLocationManager has it, else null. */
    public static IPLBSAddressBean iplbsAddressBean;
    /** The invite code the app was opened with, and the one first seen. */
    public String inviteCode;
    public String inviteOriginCode;
    /** Whether a web page screen is open. */
    public boolean isOpenWebView = false;
    public boolean isExistsSportNavigationPage = false;
    public boolean isExistsSportHomePage = false;
    /** The analytics tracker of praises and collects; null when none is set up. */
    public a3.TrackerManager trackerManager;

    /** The answer of a permission request: true when every permission is granted. */
    public interface PermissionCallback {
        void onResult(boolean isCheckOk);
    }

    /**
     * Always the system default typeface.
     */
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    /** The logged-in account stored under "login", null when there is none. */
    public Account getAccountInfo() {
        // Reads the cached JSON. A null, empty or blank value means logged out.
        String json = mCache.getAsString("login");
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        // An unreadable stored value also counts as logged out, instead of failing the caller.
        try {
            return Account.objectFromData(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets the permissions for activity: when the user has not agreed to the privacy policy yet, asks that
     * first; when a permission is missing, shows tip and asks for them. callback gets true only when all
     * are granted.
     */
    public void checkPrivacyAndStartPermissionRequest(final BaseActivity activity, final String tip,
                                                      final PermissionCallback callback, final String... permissions) {
        // Installs a listener so that the user's answer to the privacy dialog resumes this
        // request. Agreeing re-enters this method with the same arguments; refusing answers false.
        if (!isAgreePrivacy) {
            activity.setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                @Override
                public void onResult(boolean isAgree) {
                    // Clears the dialog reference, so a later showPrivacyDialog builds a fresh
                    // dialog.
                    activity.materialPrivacyDialog = null;
                    if (isAgree) {
                        checkPrivacyAndStartPermissionRequest(activity, tip, callback, permissions);
                    } else {
                        callback.onResult(false);
                    }
                }
            });
            activity.showPrivacyDialog();
            return;
        }
        // Every permission must be granted. With no permissions passed the loop does nothing and
        // the answer is true.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onResult(true);
            return;
        }
        // The tip dialog cannot be dismissed with back or an outside touch, so one of its two
        // buttons always decides what happens next.
        new AlertDialog.Builder(activity)
                .setMessage(tip)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // BaseActivity keeps the callback and answers it from
                        // onRequestPermissionsResult.
                        activity.requestPermissionsFor(callback, permissions);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                })
                .show();
    }
}
