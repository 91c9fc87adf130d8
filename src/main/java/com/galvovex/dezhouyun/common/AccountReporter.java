package com.galvovex.dezhouyun.common;

import java.util.HashMap;

import callback.ResponseCallback;
import network.HttpClient;
import u6.ServerConfig;

/**
 * Reports the reader's behaviour to the server (type "5": an article read).
 */
public class AccountReporter {
    private static AccountReporter instance;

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
        params.put("uid", user.get("uid"));
        params.put("deviceID", user.get("deviceID"));
        params.put("type", type);
        params.put("id", id);
        HttpClient.getInstance().post(ServerConfig.getInstance().getBaseUrl() + "/api/userBehaviorReport", params, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
