/*
 * Stand-in for the Youzan shop SDK's com.youzan.androidsdkx5.YouzanBrowser (not served here):
 * the X5 web view, loading what it is given, with the SDK's page back and file-result calls.
 */
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

public class YouzanBrowser extends WebView {
    public YouzanBrowser(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /** Goes back one shop page; false when there is none. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Whether the result was the shop page's file chooser's (this stand-in opens none). */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        return false;
    }
}
