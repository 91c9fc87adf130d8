/*
 * Gathers the account and device values sent with requests, drawing on the login state, the stored
 * user id, the package's version name and DeviceIdentifier. Each getUserInfo call builds a fresh
 * map with a new nonce and timestamp, so no two maps share them. getDeviceId builds the whole map
 * just to read one value from it. The remaining helpers build the invite page link and recognise a
 * reply that says the token is invalid.
 */
package com.galvovex.dezhouyun.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.util.StringUtils;

import java.util.HashMap;
import java.util.UUID;

import g5.AppConfig;
import prefs.PreferenceHelper;

/**
 * The account and device values the app's requests carry.
 */
public class AccountInfoHelper {
    public static final String SITE_ID = "dzy";
    /** Version of the request format (header "version"). */
    public static final String API_VERSION = "1";
    /** Version of the app's local page templates. */
    public static final String RES_VERSION = "1";

    /**
     * uid (the logged-in account's, stored under "user_id", else "0"), sid, tenant, a fresh nonce
     * and timeStamp, version, appVersion, resVersion, deviceID, source and UserAgent.
     */
    public static HashMap<String, String> getUserInfo() {
        Context context = ReaderApplication.getInstace();
        // When logged out, uid starts as "" and is turned into "0" below.
        String uid = AppConfig.isLoggedIn ? PreferenceHelper.getInstance(context).getString("user_id") : "";
        String appVersion = "";
        try {
            // If the package lookup fails, appVersion stays "" and the map carries an empty
            // appVersion.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String deviceID = new DeviceIdentifier(context).getDeviceId();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", StringUtils.isEmpty(uid) ? "0" : uid);
        map.put("sid", SITE_ID);
        map.put("tenant", SITE_ID);
        // The random UUID loses its dashes, which leaves 32 hex characters.
        map.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        // The timestamp is milliseconds since the epoch, as text.
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("version", API_VERSION);
        map.put("appVersion", appVersion == null ? "" : appVersion);
        map.put("resVersion", RES_VERSION);
        map.put("deviceID", deviceID == null ? "" : deviceID);
        map.put("source", "4");
        // For brand "google" and version "2.3", this gives "DeviceBrand/google VersionName/2.3
        // sid/dzy xkyApp".
        map.put("UserAgent", "DeviceBrand/" + Build.BRAND + " VersionName/" + appVersion + " sid/" + SITE_ID + " xkyApp");
        return map;
    }

    /** The invite page of an invite code and the number of users it has invited. */
    public static String buildInviteUrl(String inviteCode, int inviteNum) {
        // A null code becomes an empty code parameter; for example, code "AB12" with 3 invites
        // ends in "&code=AB12&inviteNum=3".
        return u6.ServerConfig.getInstance().getBaseUrl() + "/invitecode?sid=" + SITE_ID + "&code=" + (inviteCode == null ? "" : inviteCode)
                + "&inviteNum=" + inviteNum;
    }

    /** True when a failed answer's msg says the app token is not (or no longer) valid. */
    public static boolean isTokenInvalid(String msg) {
        // The match ignores case, so "Token Invalid!" counts; a null msg gives false.
        return msg != null && msg.toLowerCase().contains("token invalid");
    }

    /** The device's id (the deviceID of getUserInfo). */
    public static String getDeviceId() {
        return getUserInfo().get("deviceID");
    }
}
