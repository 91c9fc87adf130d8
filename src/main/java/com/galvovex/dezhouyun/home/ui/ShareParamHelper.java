/*
 * Passes a web page's share values to the app and signs page URLs. After setOnShareParamListener
 * registers a script object named shareParam on the WebView, a page that calls its setShareParam
 * hands over a JSON string, which reaches the listener on the UI thread. appendSignParams is
 * static and stands apart from the rest: it strips earlier sign parameters from a URL and appends
 * fresh ones built from the stored user info.
 */
package com.galvovex.dezhouyun.home.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.WebViewUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * The share values a vote page hands the app (JSON, through its "shareParam" JavaScript object), and
 * the user's signed parameters added to such a page's URL.
 */
public class ShareParamHelper {
    /**
     * These keys are removed from the URL before the new values are added, so signing an already
     * signed URL does not duplicate them.
     */
    private static final String[] SIGN_KEYS = {"uid", "deviceID", "timestamp", "sign"};
    private final Activity activity;
    private final WebView webView;
    private OnShareParamListener listener;

    /** Told the share values (JSON) a page hands over. */
    public interface OnShareParamListener {
        void onShareParam(String json);
    }

    public ShareParamHelper(Activity activity, Fragment fragment, WebView webView, Object extra) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setOnShareParamListener(OnShareParamListener listener) {
        this.listener = listener;
        // With no WebView the listener is stored but never called.
        if (webView != null) {
            webView.addJavascriptInterface(new ShareParamJsInterface(), "shareParam");
        }
    }

    public class ShareParamJsInterface {
        @JavascriptInterface
        public void setShareParam(final String json) {
            // Calls that arrive before a listener is set, or without an activity, are dropped.
            if (activity == null || listener == null) {
                return;
            }
            // Script calls are not delivered on the UI thread, so the listener is run there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onShareParam(json);
                }
            });
        }
    }

    /** The URL with the user's uid, deviceID, a timestamp and their sign (replacing any given before). */
    public static String appendSignParams(String url) {
        if (url == null) {
            return null;
        }
        for (String key : SIGN_KEYS) {
            // Removes key=value together with a following &, keeping the ? or & in front of it.
            // For a?uid=1&x=2 the uid pass gives a?x=2, and for a?x=2&sign=abc the sign pass gives
            // a?x=2&. Only names right after ? or & match, so xuid=1 stays.
            url = url.replaceAll("([?&])" + key + "=[^&#]*&?", "$1");
        }
        // Trims the one separator left behind when the removed pair came last, e.g. a?x=2& becomes
        // a?x=2.
        if (url.endsWith("&") || url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        HashMap<String, String> user = AccountInfoHelper.getUserInfo();
        // Missing values become empty strings, both in the URL and in the signed text.
        String uid = user.get("uid") == null ? "" : user.get("uid");
        String deviceId = user.get("deviceID") == null ? "" : user.get("deviceID");
        String timestamp = System.currentTimeMillis() + "";
        // The signed text is uid, deviceID and timestamp joined in that order, followed by the
        // secret.
        String sign = WebViewUtils.encodeValue(uid + deviceId + timestamp + WebViewUtils.getSignSecret());
        return url + (url.contains("?") ? "&" : "?") + "uid=" + uid + "&deviceID=" + deviceId
                + "&timestamp=" + timestamp + "&sign=" + sign;
    }
}
