/*
 * Holds the logged-in account as parsed from JSON and builds the JSON strings handed to web page
 * scripts. objectFromData and toString map the fields by their own names, so a value survives the
 * round trip. The static helpers read the stored password and assemble the login and logout
 * payloads. They work on a given account and do not touch the stored one.
 */
package com.galvovex.dezhouyun.memberCenter.beans;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * The logged-in user's account, kept as JSON under the preference key "login".
 */
public class Account implements Serializable {
    /**
     * Gson fills private fields directly, so most fields need no setter.
     */
    private boolean success;
    private boolean isFirstRegister;
    private int uid;
    /** Public as a field too: the Kotlin code reads it as uType, the Java code through getuType(). */
    public int uType;
    private String mobile;
    private String nickName;
    private int scores;
    private String faceUrl;
    private int inviteNum;
    public String inviteCode;
    public String userID;
    /** The user group, matched against a column's allowed groups. */
    public String userGroupID;

    public static Account objectFromData(String str) {
        // Returns null for a null or empty string, and throws on malformed JSON.
        return new Gson().fromJson(str, Account.class);
    }

    /** The argument of the page's userLogout(...) script: the user that logged out. */
    public static String userLogout(String uid) {
        JsonObject json = new JsonObject();
        // A null uid is sent as an empty string, so the key is always present.
        json.addProperty("uid", uid == null ? "" : uid);
        return json.toString();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFirstRegister() {
        return isFirstRegister;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getuType() {
        return uType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /** The MD5 of the password kept for the account (preferences "user_info"), "" when none is kept. */
    public static String getAesToMd5Pwd(android.content.Context context) {
        String password = context.getSharedPreferences("user_info", android.content.Context.MODE_PRIVATE).getString("password", "");
        // An empty stored password gives "" instead of the hash of an empty text.
        return password == null || password.isEmpty() ? "" : com.galvovex.dezhouyun.util.StringUtils.hash(password);
    }

    /** The argument of the page's postUserInfo(...) script: the logged-in user and its password's MD5. */
    public static String getPostUserInfo(Account account, String pwd) {
        JsonObject json = new JsonObject();
        // With no account the object holds only pwd.
        if (account != null) {
            json.addProperty("uid", account.uid);
            // A missing nickName, mobile or faceUrl is written as a JSON null under its key.
            json.addProperty("nickName", account.nickName);
            json.addProperty("mobile", account.mobile);
            json.addProperty("faceUrl", account.faceUrl);
            json.addProperty("scores", account.scores);
        }
        // pwd is always present, and it is empty when none is given.
        json.addProperty("pwd", pwd == null ? "" : pwd);
        return json.toString();
    }
}
