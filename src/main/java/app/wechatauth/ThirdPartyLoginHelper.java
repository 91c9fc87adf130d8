/*
 * Sends a third-party login form to the server's thirdPartyLogin endpoint and reports through
 * BaseView. The view gets showLoading at the start, hideLoading on any answer, then loginComplete.
 * init must run before loginWithParams, since it sets the HttpClient the request uses.
 */
package app.wechatauth;

import android.app.Activity;

import com.galvovex.dezhouyun.memberCenter.beans.Account;

import java.util.HashMap;

import callback.ResponseCallback;
import network.HttpClient;
import tools.Logger;
import u6.ServerConfig;
import y5.BaseView;

/**
 * Logs a third-party (QQ, WeChat, Weibo, Facebook) user in with the server and hands the account
 * back to the view: loginComplete(account, true), or loginComplete(null, false) when it failed.
 */
public class ThirdPartyLoginHelper {
    private final BaseView view;
    private HttpClient httpClient;

    /** activity: the screen the user logs in on; view: told the result. */
    public ThirdPartyLoginHelper(Activity activity, BaseView view) {
        this.view = view;
    }

    public void init() {
        httpClient = HttpClient.getInstance();
    }

    /** params: sid, code, uType, nickName, owncity (and unionid); userPhoto: the avatar's URL. */
    public void loginWithParams(HashMap<String, String> params, String userPhoto) {
        // Copies params, so adding faceUrl does not change the caller's map.
        HashMap<String, String> form = new HashMap<>(params);
        // A null avatar is sent as an empty faceUrl rather than left out.
        form.put("faceUrl", userPhoto == null ? "" : userPhoto);
        httpClient.post(ServerConfig.getInstance().getBaseUrl() + "/api/thirdPartyLogin", form, new ResponseCallback<String>() {
            @Override
            public void onStart() {
                view.showLoading();
            }

            @Override
            public void onSuccess(String body) {
                view.hideLoading();
                // Stays null when the body is not an account, so a parse failure falls into the
                // error branch below.
                Account account = null;
                try {
                    account = Account.objectFromData(body);
                } catch (Exception e) {
                    Logger.info("ThirdPartyLoginHelper", "not an account: " + body);
                }
                // A parsed account still counts as failed unless isSuccess is true. In that case
                // the body text is shown as the error.
                if (account != null && account.isSuccess()) {
                    view.loginComplete(account, true);
                } else {
                    view.showError(body);
                    view.loginComplete(null, false);
                }
            }

            @Override
            public void onFailure(String message) {
                view.hideLoading();
                view.showError(message);
                // Transport failures end the same way as a refused login: loginComplete with null
                // and false.
                view.loginComplete(null, false);
            }
        });
    }
}
