package com.galvovex.dezhouyun.common;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Base of the app's X5 chrome clients: knows the screen (activity, fragment or callback) it serves and
 * takes the old two-argument file chooser call of the pages too.
 */
public class BaseWebChromeClient extends WebChromeClient {
    protected Activity activity;
    protected Fragment fragment;
    protected WebChromeCallback callback;

    /** A screen served by the chrome client. */
    public interface WebChromeCallback {
    }

    public BaseWebChromeClient() {
    }

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
        if (activity instanceof WebChromeCallback) {
            this.callback = (WebChromeCallback) activity;
        }
    }

    public BaseWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        if (fragment instanceof WebChromeCallback) {
            this.callback = (WebChromeCallback) fragment;
        }
    }

    /** The file chooser call of old pages (no capture argument). */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile, acceptType, "");
    }
}
