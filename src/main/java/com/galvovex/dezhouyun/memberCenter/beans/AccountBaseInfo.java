/*
 * Holds the logged-in user's account data as parsed from server JSON by Gson, which fills each
 * field by its JSON name and leaves a missing one null, or 0 for scores. It is Serializable, so it
 * can travel in an Intent or Bundle. The nested entity declares no fields.
 */
package com.galvovex.dezhouyun.memberCenter.beans;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The server's base info of the logged-in user (AppConfig.accountInfo): the page cookie and points.
 */
public class AccountBaseInfo implements Serializable {
    private String nac_h5_cookie;
    private int scores;
    private String mobile;
    private String nickName;
    private String loginTime;

    /**
     * Throws Gson's parse exception on malformed JSON, and returns null for null or empty input.
     */
    public static AccountBaseInfo objectFromData(String str) {
        return new Gson().fromJson(str, AccountBaseInfo.class);
    }

    public String getNac_h5_cookie() {
        return nac_h5_cookie;
    }

    public int getScores() {
        return scores;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLoginTime() {
        return loginTime;
    }

    /** The user's interaction counts (messages, comments, ...), passed on as the "interaction" extra. */
    public static class InteractionEntity implements Serializable {
    }

    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
