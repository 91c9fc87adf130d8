/*
 * Sets up the X5 web view, the cached toolbar views and the preference cache in initView. Toolbar
 * styling, back-button routing, the location permission check and dark-page injection then act on
 * those fields. The subclass must place webView in its layout, and later hand it with its
 * container to releaseWebView, which detaches it before destroying it. Back handling has two
 * routes: checkWebviewBack walks the page history, while setLeftBackListener routes the toolbar
 * button according to the checkLeftCanGoBack flag.
 */
package com.galvovex.dezhouyun.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvovex.dezhouyun.R;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import listener.BackListener;

/**
 * Base of the screens built around one X5 web view: initView creates webView (the subclass adds it to its
 * layout) and finds the toolbar views of the layout (ids toolbar, toolbar_line, tv_home_title,
 * img_left_navagation_back, img_left_close, left_title_layout).
 */
public abstract class WebViewBaseActivity extends BaseActivity {
    public WebView webView;
    public View mToolbar;
    public View mLineV;
    public ImageView img_left_close;
    public View left_title_layout;
    /** Whether the column may be shown to this user (false shows the restriction panel). */
    public boolean columnRestrict = true;
    /** The page origin and the callback of a pending location permission request. */
    public String locationPermissionUrl;
    public GeolocationPermissionsCallback mGeolocationCallback;
    public cache.PreferenceHelper mCache;
    /** The kind of file chooser the page asks for (the report page sets 1). */
    public int openFileChooserType = 0;
    /** Request code of verifyLocationPermissions. */
    public static final int REQUEST_LOCATION = 2;
    public static final int STATUS_BAR_DARK = 4;

    /**
     * Read at click time, so calling isCheckLeftCanGoBack after setLeftBackListener still takes
     * effect.
     */
    private boolean checkLeftCanGoBack = false;

    @Override
    protected void initView() {
        // Taken from the inherited readApp, like the dark-mode flag below.
        mCache = readApp.mCache;
        mToolbar = findViewById(R.id.toolbar);
        mLineV = findViewById(R.id.toolbar_line);
        img_left_close = findViewById(R.id.img_left_close);
        left_title_layout = findViewById(R.id.left_title_layout);
        // A new web view is built on every initView call and belongs to no parent yet.
        webView = new WebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The user agent comes from WebViewUtils, so pages see the same string from every screen
        // built on this base.
        settings.setUserAgentString(com.galvovex.dezhouyun.common.WebViewUtils.buildUserAgent());
        if (readApp.isDarkMode) {
            webView.setBackgroundColor(Color.BLACK);
        }
    }

    /** The toolbar's title view. */
    public TextView getToolbarTitle() {
        return findViewById(R.id.tv_home_title);
    }

    /** Colours the status bar: STATUS_BAR_DARK a black one with light icons, else the brand colour. */
    public void setStatusBar(int type) {
        // Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes the icons light so they stay readable on
        // black. Every other type falls back to BaseActivity's setStatusBar().
        if (type == STATUS_BAR_DARK) {
            getWindow().setStatusBarColor(Color.BLACK);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            setStatusBar();
        }
    }

    /** Colours the toolbar, its title and back icon (iconColor), and shows or hides its divider. */
    public void setToolbarBackgroundColor(int bgColor, boolean showLine, int iconColor) {
        // Stores iconColor in the inherited field before applying it to the views below.
        this.iconColor = iconColor;
        // Each view is null-checked because a layout may lack any of them.
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(bgColor);
        }
        if (mLineV != null) {
            mLineV.setVisibility(showLine ? View.VISIBLE : View.GONE);
        }
        TextView title = getToolbarTitle();
        if (title != null) {
            title.setTextColor(iconColor);
        }
        View back = findViewById(R.id.img_left_navagation_back);
        // The instanceof test also rejects a null result, so layouts without a back image are
        // skipped.
        if (back instanceof ImageView) {
            ((ImageView) back).setColorFilter(iconColor);
        }
    }

    /** Keeps view clear of the system bars. */
    public void setupNavigationBarBehavior(View view) {
        if (view != null) {
            view.setFitsSystemWindows(true);
            view.requestApplyInsets();
        }
    }

    /** Whether the toolbar's back button goes to the back listener (the page's history) instead of closing. */
    public void isCheckLeftCanGoBack(boolean check) {
        checkLeftCanGoBack = check;
    }

    /** Sets what the toolbar's back button does. */
    public void setLeftBackListener(final BackListener listener) {
        View back = findViewById(R.id.img_left_navagation_back);
        // With no back view there is nothing to wire, and the method returns silently.
        if (back == null) {
            return;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Even with the check on, a null listener falls back to finishing the screen.
                if (checkLeftCanGoBack && listener != null) {
                    listener.onBack();
                } else {
                    finish();
                }
            }
        });
    }

    /** Goes back in the page's history, or closes the screen at its first page. */
    public void checkWebviewBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /** True when a location permission is held; otherwise asks for them (request REQUEST_LOCATION). */
    public boolean verifyLocationPermissions(Activity activity) {
        // Holding either permission is enough; only when both are missing is the request made.
        boolean fine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (fine || coarse) {
            return true;
        }
        // The answer arrives in onRequestPermissionsResult under request code REQUEST_LOCATION
        // (2).
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        return false;
    }

    /** Gives the page dark colours (the dark mode). */
    public void js2JavaDocumentDarkMode(WebView webView) {
        // Appends a style element whose !important rules override the page's own colours. It
        // changes only the document loaded when it runs.
        webView.loadUrl("javascript:(function(){var s=document.createElement('style');"
                + "s.innerHTML='html,body{background:#1b1b1b !important;color:#c8c8c8 !important;}';"
                + "document.head.appendChild(s);})()");
    }

    /** Removes the X5 web view from its frame and releases it. */
    public void onDestroyWebViewX5(FrameLayout frameLayout, WebView webView) {
        releaseWebView(frameLayout, webView);
    }

    /** Removes the X5 web view from its parent (or the given one) and releases it. */
    public static void releaseWebView(ViewGroup parent, WebView webView) {
        if (webView == null) {
            return;
        }
        // With no parent given, the web view's current parent is used. If it has none, the removal
        // step is skipped and the view is still destroyed.
        ViewGroup container = parent != null ? parent : (ViewGroup) webView.getParent();
        if (container != null) {
            container.removeView(webView);
        }
        // The view leaves the hierarchy first, then stops loading, drops its children and is
        // destroyed. It must not be used after this.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
