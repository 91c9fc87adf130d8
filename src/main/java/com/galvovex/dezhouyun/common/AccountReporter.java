/*
 * Sends account and behaviour reports to the server's base URL as one-way POSTs, taking sid, uid
 * and deviceID from AccountInfoHelper. Answers and failures only reach the log: nothing is retried
 * and callers get no result. One instance is shared. It also holds userId, which setUserId must
 * set before a login is reported if the log line is to name the user.
 */
package com.galvovex.dezhouyun.common;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.memberCenter.beans.Account;

import java.util.HashMap;

import callback.ResponseCallback;
import network.HttpClient;
import tools.Logger;
import u6.ServerConfig;

/**
 * Reports account actions and the reader's behaviour (type "5": an article read) to the server.
 */
public class AccountReporter {
    private static AccountReporter instance;

    /**
     * The method is synchronized so that two threads calling it together cannot create two
     * instances.
     */
    public static synchronized AccountReporter getInstance() {
        if (instance == null) {
            instance = new AccountReporter();
        }
        return instance;
    }

    public void report(String type, String id) {
        HashMap<String, String> user = AccountInfoHelper.getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", user.get("sid"));
        // uid is "0" while logged out, because getUserInfo replaces an empty id with "0".
        params.put("uid", user.get("uid"));
        params.put("deviceID", user.get("deviceID"));
        params.put("type", type);
        params.put("id", id);
        post("/api/userBehaviorReport", params);
    }

    /** Tells the server the user registered through the invite code stored on the account (sendCode). */
    public void activateInvite(String uid) {
        Account account = ReaderApplication.getInstace().getAccountInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AccountInfoHelper.SITE_ID);
        params.put("uid", uid);
        // With no account or no stored code, an empty inviteCode is sent.
        params.put("inviteCode", account != null && account.inviteCode != null ? account.inviteCode : "");
        post("/api/activateInvite", params);
    }

    /**
     * api is final because the callback uses it in its log lines after this method has returned.
     */
    private void post(final String api, HashMap<String, String> params) {
        HttpClient.getInstance().post(ServerConfig.getInstance().getBaseUrl() + api, params, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                Logger.info("AccountReporter", api + ": " + result);
            }

            @Override
            public void onFailure(String result) {
                Logger.info("AccountReporter", api + " failed: " + result);
            }
        });
    }

    /** The logged-in user, set after each login; the reports' log lines name it. */
    private String userId;

    public void setUserId(String uid) {
        userId = uid;
    }

    /** Reports a login to the server (userBehaviorReport): type "1" a first registration, "2" a returning user. */
    public void reportLogin(String type, String id) {
        // This posts to the same endpoint as report, but takes sid from the constant rather than
        // the user map.
        HashMap<String, String> info = AccountInfoHelper.getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AccountInfoHelper.SITE_ID);
        params.put("uid", info.get("uid"));
        params.put("deviceID", info.get("deviceID"));
        params.put("type", type);
        params.put("id", id);
        HttpClient.getInstance().post(ServerConfig.getInstance().getBaseUrl() + "/api/userBehaviorReport", params, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                // userId is read when the answer arrives, so a setUserId call made after the post
                // but before the answer changes the name that is logged.
                Logger.info("AccountReporter", "reportLogin (user " + userId + "): " + result);
            }

            @Override
            public void onFailure(String result) {
                Logger.info("AccountReporter", "reportLogin failed: " + result);
            }
        });
    }
}
