package com.galvovex.dezhouyun.memberCenter.beans;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * The logged-in user's account, kept as JSON under the preference key "login".
 */
public class Account implements Serializable {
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
        return new Gson().fromJson(str, Account.class);
    }

    /** The argument of the page's userLogout(...) script: the user that logged out. */
    public static String userLogout(String uid) {
        JsonObject json = new JsonObject();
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
}
