/*
 * Sends the comment fields, with the device ID added, as a POST to the commitComment endpoint.
 * Every outcome (success, a body that is not JSON, a network failure) goes to the view through its
 * one method, isCommitCommentSucess.
 */
package v3;

import android.content.Context;

import com.galvovex.dezhouyun.common.AccountInfoHelper;

import org.json.JSONObject;

import java.util.HashMap;

import callback.ResponseCallback;
import network.HttpClient;
import u6.ServerConfig;
import x3.CommentCommitView;

/**
 * Commits a comment (commitComment) and tells the CommentCommitView how it went.
 */
public class CommentCommitPresenter {
    private final CommentCommitView view;

    /**
     * The context is not kept; only the view is stored.
     */
    public CommentCommitPresenter(Context context, CommentCommitView view) {
        this.view = view;
    }

    /** map: sid, rootID, sourceType, articleType, topic, content, userID, userName. */
    public void commitComment(HashMap map) {
        // This changes the caller's map in place, so a map reused for a later comment still
        // carries deviceID.
        map.put("deviceID", AccountInfoHelper.getUserInfo().get("deviceID"));
        HttpClient.getInstance().post(ServerConfig.getInstance().getBaseUrl() + "/api/commitComment", map, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing commentStrategy falls back to -1, the value the view treats as
                    // unknown.
                    view.isCommitCommentSucess(json.optString("msg"), json.optString("commentID"),
                            json.optBoolean("success"), json.optInt("commentStrategy", -1));
                } catch (Exception e) {
                    // If the body is not JSON, the raw body itself is passed back as the message,
                    // with no comment id and a failed result.
                    view.isCommitCommentSucess(response, "", false, -1);
                }
            }

            @Override
            public void onFailure(String message) {
                // A transport failure is reported in the same shape as an unparseable body.
                view.isCommitCommentSucess(message, "", false, -1);
            }
        });
    }
}
