/*
 * Reports one reader action to the server as a POST to /api/submitEvent on the configured base
 * URL. It adds the session id, user id and device id from AccountInfoHelper to the caller's
 * values. The single shared instance is made lazily under the class lock. The network answer is
 * parsed into an EventResponse before it reaches the caller's callback.
 */
package com.galvovex.dezhouyun.newsdetail.model;

import com.galvovex.dezhouyun.bean.EventResponse;
import com.galvovex.dezhouyun.common.AccountInfoHelper;

import java.util.HashMap;

import callback.ResponseCallback;
import network.HttpClient;
import u6.ServerConfig;

/**
 * Sends a reader's action on a piece of content to the server: "0" read, "2" praise, "6" collect, "7" uncollect.
 */
public class ArticleCountModel {
    private static ArticleCountModel instance;

    public static synchronized ArticleCountModel getInstance() {
        if (instance == null) {
            instance = new ArticleCountModel();
        }
        return instance;
    }

    /**
     * @param sourceType "0" for an article
     * @param type       the action
     * @param callback   may be null
     */
    public void submitAction(String newsId, String sourceType, String type, String extra, final ResponseCallback<EventResponse> callback) {
        // The user map is read at call time, so a login change shows up in the next request.
        HashMap<String, String> user = AccountInfoHelper.getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", user.get("sid"));
        params.put("aid", newsId);
        params.put("sourceType", sourceType);
        params.put("type", type);
        params.put("extra", extra);
        params.put("uid", user.get("uid"));
        params.put("deviceID", user.get("deviceID"));
        HttpClient.getInstance().post(ServerConfig.getInstance().getBaseUrl() + "/api/submitEvent", params, new ResponseCallback<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String response) {
                // Without a callback the answer is ignored, but the request is still sent.
                if (callback == null) {
                    return;
                }
                EventResponse result = null;
                // A parse failure is caught, so it reaches the caller as onFailure(null), the same
                // as a null parse result.
                try {
                    result = EventResponse.objectFromData(response);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    // The server's message is not forwarded; the caller always sees null.
                    callback.onFailure(null);
                }
            }
        });
    }
}
