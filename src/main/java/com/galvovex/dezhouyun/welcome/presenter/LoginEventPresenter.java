/*
 * Builds a form of the event name, its JSON parameters, the user id and the device ID, and posts
 * it through HttpClient to /api/trackEvent under ServerConfig's base URL. The send is
 * fire-and-forget: nothing is returned, success is ignored and a failure is only logged.
 */
package com.galvovex.dezhouyun.welcome.presenter;

import com.galvovex.dezhouyun.common.AccountInfoHelper;

import java.util.HashMap;

import callback.ResponseCallback;
import network.HttpClient;
import tools.Logger;
import u6.ServerConfig;

/**
 * Tracks the user's account events (login, ...) with the server.
 */
public class LoginEventPresenter {
    /** Sends the event name with its parameters (a JSON text), the user and the device. */
    public void trackEvent(String name, String json) {
        HashMap<String, String> user = AccountInfoHelper.getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("event", name);
        params.put("params", json);
        // The uid and deviceID come from the map AccountInfoHelper returns; a key missing there
        // puts a null value into the form.
        params.put("uid", user.get("uid"));
        params.put("deviceID", user.get("deviceID"));
        HttpClient.getInstance().post(ServerConfig.getInstance().getBaseUrl() + "/api/trackEvent", params, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String result) {
                Logger.info("LoginEventPresenter", "trackEvent failed: " + result);
            }
        });
    }
}
