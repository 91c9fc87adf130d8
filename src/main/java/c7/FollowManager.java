/*
 * Posts a follow or unfollow to submitFollow with the site id, user, author, action and the stored
 * device id. It then turns the server's JSON answer into the caller's onSuccess or onFailure.
 * onStart is forwarded unchanged.
 */
package c7;

import android.content.Context;

import com.galvovex.dezhouyun.common.AccountInfoHelper;

import org.json.JSONObject;

import java.util.HashMap;

import callback.ResponseCallback;
import network.HttpClient;
import u6.ServerConfig;

/**
 * Follows or unfollows an author for the logged-in user (POST submitFollow).
 */
public class FollowManager {
    /**
     * The context is not kept.
     */
    public FollowManager(Context context) {
    }

    /**
     * action is "follow" or "unfollow". The answer's text goes to onSuccess when the server
     * accepted it, otherwise its msg to onFailure.
     */
    public void requestFollow(String userId, String authorId, String action, final ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AccountInfoHelper.SITE_ID);
        params.put("uid", userId);
        params.put("followID", authorId);
        params.put("type", action);
        // deviceID comes from the user info map that AccountInfoHelper returns.
        params.put("deviceID", AccountInfoHelper.getUserInfo().get("deviceID"));
        HttpClient.getInstance().post(ServerConfig.getInstance().getBaseUrl() + "/api/submitFollow", params, new ResponseCallback<String>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject answer;
                try {
                    // A body that is not a JSON object is handed whole to onFailure.
                    answer = new JSONObject(response);
                } catch (Exception e) {
                    callback.onFailure(response);
                    return;
                }
                // optBoolean gives false when success is missing, so an answer without the field
                // counts as refused. optString gives an empty msg when it is absent.
                if (answer.optBoolean("success")) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(answer.optString("msg"));
                }
            }

            @Override
            public void onFailure(String message) {
                // Transport failures pass their message through untouched.
                callback.onFailure(message);
            }
        });
    }
}
