/*
 * Sends X5 WebView file-input requests to the app's media picker on two kinds of screen: the home
 * web column fragment, through the old openFileChooser calls, and the service web page activity,
 * through onShowFileChooser. Each route first stores the accepted type on its screen and then
 * starts the picker for the activity's result. The screen's result handling therefore finds
 * acceptType already set. Other screens get nothing from the old calls and the default X5 handling
 * from onShowFileChooser.
 */
package com.galvovex.dezhouyun.common;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Base of the app's X5 chrome clients: knows the screen (activity or fragment) it serves and
 * takes the old two-argument file chooser call of the pages too.
 */
public class BaseWebChromeClient extends WebChromeClient {
    protected Activity activity;
    protected Fragment fragment;

    /** A screen served by the chrome client. */
    public interface WebChromeCallback {
    }

    public BaseWebChromeClient() {
    }

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public BaseWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
        // activity is captured once, here; it is null if the fragment is not yet attached at
        // construction.
        this.activity = fragment.getActivity();
    }

    /** The file chooser call of old pages (no capture argument). */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openColumnPicker(acceptType);
    }

    /** The file chooser call of old pages. */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openColumnPicker(acceptType);
    }

    /** On a web column the accepted type goes to it and the app's picker opens (once a call, whatever a subclass adds). */
    private void openColumnPicker(String acceptType) {
        // instanceof is false for a null fragment, so a client built from an activity opens no
        // picker on the old calls.
        if (fragment instanceof com.galvovex.dezhouyun.home.ui.HomeWebViewFragment) {
            ((com.galvovex.dezhouyun.home.ui.HomeWebViewFragment) fragment).acceptType = acceptType;
            openPicker(acceptType);
        }
    }

    /**
     * A page's file input on the service page: the accepted type goes to the screen (acceptType) and
     * the app's picker opens (images, or one video); the picked file reaches the page through the
     * screen's upload (setSubmitFile), so the input itself gets no file.
     */
    @Override
    public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (!(activity instanceof com.galvovex.dezhouyun.home.ui.service.HomeServiceWebViewActivity)) {
            return super.onShowFileChooser(webView, filePathCallback, params);
        }
        String accept = params == null || params.getAcceptTypes() == null ? "" : android.text.TextUtils.join(",", params.getAcceptTypes());
        ((com.galvovex.dezhouyun.home.ui.service.HomeServiceWebViewActivity) activity).acceptType = accept;
        openPicker(accept);
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        // Returning true tells the WebView the request was handled here.
        return true;
    }

    /** The picker's selection config, then its screen for the activity's result (as the library's forResult(int) starts it). */
    private void openPicker(String accept) {
        // Any accept text containing "video" opens a single-video pick; anything else, including
        // "", opens images, up to 9 of them.
        boolean video = accept != null && accept.contains("video");
        com.luck.picture.lib.PictureSelector.create(activity)
                .openGallery(video ? com.luck.picture.lib.config.PictureMimeType.ofVideo() : com.luck.picture.lib.config.PictureMimeType.ofImage())
                .maxSelectNum(video ? 1 : 9)
                .isAndroidQTransform(true);
        // The request code differs by kind, REQUEST_CAMERA for video and CHOOSE_REQUEST for
        // images, so the activity's result handling can tell the two apart.
        activity.startActivityForResult(new android.content.Intent(activity, com.luck.picture.lib.PictureSelectorActivity.class),
                video ? com.luck.picture.lib.config.PictureConfig.REQUEST_CAMERA : com.luck.picture.lib.config.PictureConfig.CHOOSE_REQUEST);
    }
}
