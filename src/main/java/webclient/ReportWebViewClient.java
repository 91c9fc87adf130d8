/*
 * Intercepts the report page's navigations and load results, and drives ReportActivity's state
 * through its public fields. URLs starting with checkuserlogin are handled here: without an
 * account it opens the login flow, otherwise it posts the user to the page. All other URLs go to
 * the parent client. mNetworkError and mInited together decide whether the error view stays up
 * after a page finishes.
 */
package webclient;

import android.content.Context;
import android.os.Bundle;

import com.galvovex.dezhouyun.common.WebViewCustomClient2;
import com.galvovex.dezhouyun.home.ui.ReportActivity;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import i6.LoginNavigator;

/**
 * The report page's web client: the app links of WebViewCustomClient2, the page's login request
 * (checkuserlogin: the login screen, after which the screen passes the user to the page on resume),
 * and the error view while the page cannot be loaded.
 */
public class ReportWebViewClient extends WebViewCustomClient2 {
    private final ReportActivity activity;

    public ReportWebViewClient(ReportActivity activity, WebView webView, Context context, Account account, String targetId) {
        super(context, activity);
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity.activitesListener != null) {
            activity.activitesListener.onUrlChanged(url);
        }
        // The prefix match ignores case, so CheckUserLogin links are caught too. Returning true
        // stops the WebView from loading them.
        if (url != null && url.toLowerCase().startsWith("checkuserlogin")) {
            if (activity.getAccountInfo() == null) {
                // Set before the login screen opens so the activity knows, on resume, that it came
                // back from this login.
                activity.isLoginReturn = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isdetail", true);
                new LoginNavigator(activity, activity, bundle);
            } else {
                activity.postUserInfoToHtml();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only connection, timeout and host-lookup errors set mNetworkError, but every error shows
        // the error view.
        if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT
                || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            activity.mNetworkError = true;
        }
        activity.showError(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // mInited turns true on the first finish without a network error and then stays true.
        // Example: an error followed by a finish leaves mNetworkError true and mInited false, so
        // the error view stays shown.
        if (!activity.mInited && !activity.mNetworkError) {
            activity.mInited = true;
        }
        activity.showError(!activity.mInited);
        if (activity.activitesListener != null) {
            activity.activitesListener.onPageLoaded(url);
        }
    }
}
