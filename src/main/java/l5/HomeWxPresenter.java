/*
 * Posts the params to the sendWxSubMsg endpoint under the configured base URL. The listener always
 * gets a JSON string, either the server's body or one built here.
 */
package l5;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

import callback.ResponseCallback;
import network.HttpClient;
import s5.SubMsgResultListener;
import u6.ServerConfig;

/**
 * Posts a WeChat subscribe message (sendWxSubMsg) and hands the answer to the listener; a failed
 * request is handed on as {"success":false,"msg":...}.
 */
public class HomeWxPresenter {
    private final SubMsgResultListener listener;

    public HomeWxPresenter(Context context, SubMsgResultListener listener) {
        this.listener = listener;
    }

    public void sendWxSubMsg(HashMap<String, String> params) {
        HttpClient.getInstance().post(ServerConfig.getInstance().getBaseUrl() + "/api/sendWxSubMsg", params, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                listener.sendWxSubMsgResult(result);
            }

            @Override
            public void onFailure(String error) {
                // Wrapping the error in the same success/msg shape lets the listener parse both
                // outcomes alike, for example success false with msg "HTTP 500".
                HashMap<String, Object> fail = new HashMap<>();
                fail.put("success", false);
                fail.put("msg", error);
                listener.sendWxSubMsgResult(new JSONObject(fail).toString());
            }
        });
    }
}
