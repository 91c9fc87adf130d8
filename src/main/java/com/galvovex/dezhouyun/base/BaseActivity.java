/*
 * Common base of the screens. onCreate runs a fixed sequence: choose the theme, work out the brand
 * and icon colours, read the extras, choose and bind the layout, set the title, hide the
 * navigation bar when asked, and register the network receiver. It then calls initView and
 * initData, so both can rely on the bound views and extras. The class also detects horizontal
 * swipes, and holds one pending permission callback that onRequestPermissionsResult answers. It
 * shows the privacy dialog and stores the answer, and offers account, column-access, web view and
 * QR helpers.
 */
package com.galvovex.dezhouyun.base;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.ThemeData;
import com.galvovex.dezhouyun.home.ui.HomeActivity;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.util.NetworkUtils;

import butterknife.ButterKnife;
import tools.Logger;

/**
 * Base of the app's screens: reads the extras, sets the layout, binds the views, then initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * readApp and themeData are the same ReaderApplication object, set at the start of onCreate.
     */
    public ReaderApplication readApp;
    public Context mContext;
    public ThemeData themeData;
    /**
     * The subclass's simple name, used as the log tag.
     */
    protected String TAG_LOG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        readApp = ReaderApplication.getInstace();
        themeData = readApp;
        // A 0 from the subclass keeps the manifest's theme. setTheme has to run before
        // setContentView to take effect.
        int theme = readApp.isDarkMode ? setDarkModeTheme() : setNormalModeTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        // The colours are computed before the layout, so initView can already use dialogColor and
        // iconColor.
        initThemeColors();
        Bundle extras = getIntent().getExtras();
        // Extras are read before the layout is chosen, so getContentViewLayoutID can depend on
        // them. Without extras, getBundleExtras is not called at all.
        if (extras != null) {
            getBundleExtras(extras);
        }
        int layout = getContentViewLayoutID();
        // The older-version layout replaces the normal one only when that mode is on and the
        // subclass gives one.
        if (readApp.olderVersion && getContentViewLayoutOlderVersionID() != 0) {
            layout = getContentViewLayoutOlderVersionID();
        }
        // A layout id of 0 skips both setContentView and binding, so the @BindView fields stay
        // null.
        if (layout != 0) {
            setContentView(layout);
            // Binding needs the content view, so it must follow setContentView.
            ButterKnife.bind(this);
        }
        // A null title leaves the window title as it is.
        if (ActivityTitle() != null) {
            setTitle(ActivityTitle());
        }
        if (isHideNavigation()) {
            // Immersive sticky mode lets a swipe from the edge show the bar briefly before it
            // hides again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Paired with unregisterReceiver in onDestroy. The receiver calls onNetConnected or
        // onNetDisConnect on each connectivity broadcast.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // initView runs before initData, and both run after binding.
        initView();
        initData();
    }

    /**
     * Empty by default; called only when the intent carries extras.
     */
    protected void getBundleExtras(Bundle extras) {
    }

    /**
     * Return 0 to set no layout.
     */
    protected abstract int getContentViewLayoutID();

    protected abstract void initView();

    protected abstract void initData();

    /** The brand colour of dialogs, buttons and bars (the theme colour, grey in the mourning theme). */
    public int dialogColor;
    /** The colour of the toolbar's icons: dark on a light toolbar, white on a coloured one. */
    public int iconColor;
    /** The privacy dialog while it is shown. */
    public Dialog materialPrivacyDialog;
    private PrivacyClickListener mOnPrivacyClickListener;
    protected boolean swipeBackEnable = true;
    /**
     * The callback of the single pending request; a new requestPermissionsFor replaces it.
     */
    private ReaderApplication.PermissionCallback permissionCallback;
    /**
     * Request codes that route onRequestPermissionsResult. Only REQUEST_PERMISSIONS answers
     * permissionCallback.
     */
    private static final int REQUEST_PERMISSIONS = 0x501;
    private static final int REQUEST_READ_PHONE_STATE = 0x502;
    /**
     * Preference key under which the privacy answer is stored as the text true or false.
     */
    private static final String PRIVACY_KEY = "cache_private_where_or_not_approve";

    /** The answer of the privacy dialog: true when the user agreed. */
    public interface PrivacyClickListener {
        void onResult(boolean isAgree);
    }

    /** The layout used in the older-version (large text) mode, 0 for the normal one. */
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    /** The theme of the normal mode, 0 for the manifest's. */
    protected int setNormalModeTheme() {
        return 0;
    }

    /** The theme of the dark mode, 0 for the manifest's. */
    protected int setDarkModeTheme() {
        return 0;
    }

    /** The toolbar title, null for none. */
    protected String ActivityTitle() {
        return null;
    }

    /** Whether the toolbar shows a back button. */
    protected boolean ActivityIsBackUp() {
        return false;
    }

    /** Whether a swipe to the right closes the screen. */
    public boolean canBackFinish() {
        return false;
    }

    /**
     * When true, onCreate hides the navigation bar in immersive sticky mode.
     */
    protected boolean isHideNavigation() {
        return false;
    }

    /** A swipe to the left. */
    public void leftMoveEvent() {
    }

    /** A swipe to the right: closes the screen when canBackFinish(). */
    public void rightMoveEvent() {
        if (canBackFinish()) {
            finish();
        }
    }

    public void onNetConnected(NetworkUtils.NetType type) {
    }

    public void onNetDisConnect() {
    }

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast ends in one of the two hooks, with the network type
            // when connected.
            if (NetworkUtils.isNetworkAvailable(context)) {
                onNetConnected(NetworkUtils.getNetType(context));
            } else {
                onNetDisConnect();
            }
        }
    };

    private final GestureDetector swipeDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling whose down event is missing arrives with null; such flings are ignored.
            if (e1 == null || e2 == null) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            // A fling counts when it moves more than 200 pixels sideways and over twice as far
            // sideways as vertically. dx 250 with dy 100 passes (250 > 200), while dx 250 with dy
            // 130 fails (250 < 260).
            if (Math.abs(dx) > 200 && Math.abs(dx) > 2 * Math.abs(e2.getY() - e1.getY())) {
                // A positive dx is a move to the right.
                if (dx > 0) {
                    rightMoveEvent();
                } else {
                    leftMoveEvent();
                }
                return true;
            }
            return false;
        }
    });

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Turning swipeBackEnable off stops swipe detection entirely, so leftMoveEvent is not
        // called either.
        if (swipeBackEnable) {
            swipeDetector.onTouchEvent(ev);
        }
        // The detector's result is ignored, so every event still reaches the views and swipes
        // never consume touches.
        return super.dispatchTouchEvent(ev);
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    private void initThemeColors() {
        // themeGray 1 forces a grey brand colour; any other value uses themeColor.
        if (themeData.themeGray == 1) {
            dialogColor = Color.parseColor("#999999");
        } else {
            dialogColor = Color.parseColor(themeData.themeColor);
        }
        // The toolbar counts as light only when toolbar_bg is exactly white. toolbar_bg must be a
        // colour string that Color.parseColor accepts.
        boolean lightToolbar = Color.parseColor(readApp.configBean.TopOldSetting.toolbar_bg) == Color.WHITE;
        // Icons are dark only on a white toolbar outside dark mode, and white otherwise.
        iconColor = lightToolbar && !readApp.isDarkMode ? Color.parseColor("#333333") : Color.WHITE;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Screens without a tv_home_title view keep only the default title handling.
        TextView toolbarTitle = findViewById(R.id.tv_home_title);
        if (toolbarTitle != null) {
            // An empty title leaves the text as it is, and a colour of 0 leaves the text colour.
            if (title != null && title.length() > 0) {
                toolbarTitle.setText(title);
            }
            if (color != 0) {
                toolbarTitle.setTextColor(color);
            }
        }
    }

    /** Colours the status bar with the brand colour. */
    public void setStatusBar() {
        // Uses dialogColor as worked out in onCreate, so the mourning grey applies here too.
        getWindow().setStatusBarColor(dialogColor);
    }

    /** The logged-in account stored under "login", null when logged out. */
    public Account getAccountInfo() {
        // Delegates to ReaderApplication, so every screen sees the same stored account.
        return readApp.getAccountInfo();
    }

    /** Stores the account (its JSON) as the logged-in one. */
    public void updateAccountInfo(String json) {
        // The next getAccountInfo parses this JSON. AppConfig.isLoggedIn is not changed here.
        readApp.mCache.put("login", json);
    }

    /** Whether a column of the given access type and allowed user groups (comma separated) may be shown. */
    public boolean checkColumnContainUserGroupID(int accessType, String allowUserGroupID) {
        // Access type 0 is open to everyone, logged in or not.
        if (accessType == 0) {
            return true;
        }
        Account account = getAccountInfo();
        // Any other access type needs a logged-in account.
        if (!g5.AppConfig.isLoggedIn || account == null) {
            return false;
        }
        // An empty group list admits every logged-in user.
        if (allowUserGroupID == null || allowUserGroupID.trim().isEmpty()) {
            return true;
        }
        // Each piece is trimmed before comparing, so "3, 5" admits an account whose userGroupID is
        // "5" through the piece " 5".
        for (String group : allowUserGroupID.split(",")) {
            if (group.trim().equals(account.userGroupID)) {
                return true;
            }
        }
        return false;
    }

    /** Prepares the uploads of picked files; they go to the app's server through the network layer. */
    public void initOSS() {
        // Only logs the call.
        Logger.debug(TAG_LOG, "initOSS");
    }

    /** Closes a screen opened from a push message, bringing up the home screen when it was the only one. */
    public void fromGetuiFinish() {
        // As the task's only screen, finishing would leave the app, so the home screen is started
        // first.
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    /** Counts a click on a column or menu entry. */
    public void AnalysisColumnClickCount(String category, String event, String name) {
        // Only logs the click, under the screen's tag.
        Logger.info(TAG_LOG, "column click: " + category + " " + event + " " + name);
    }

    /** Greys the page out (the mourning theme). */
    public void js2JavaDocumentOneKeyGray(android.webkit.WebView webView) {
        // Loading a javascript: URL runs the script in the page, setting a grayscale filter on its
        // root element.
        webView.loadUrl(GRAY_SCRIPT);
    }

    /**
     * The same script, for the other WebView type.
     */
    public void js2JavaDocumentOneKeyGray(com.tencent.smtt.sdk.WebView webView) {
        webView.loadUrl(GRAY_SCRIPT);
    }

    private static final String GRAY_SCRIPT = "javascript:(function(){document.documentElement.style.filter='grayscale(100%)';"
            + "document.documentElement.style.webkitFilter='grayscale(100%)';})()";

    /** Removes the web view from its frame and releases it. */
    public void onDestroyWebView(FrameLayout frameLayout, android.webkit.WebView webView) {
        if (webView == null) {
            return;
        }
        // The given frame is preferred; otherwise the view's own parent is used, if it has one.
        ViewGroup parent = frameLayout != null ? frameLayout : (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        // The view is detached first, then stopped, emptied and destroyed, and it must not be used
        // afterwards.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    public void setmOnPrivacyClickListener(PrivacyClickListener listener) {
        mOnPrivacyClickListener = listener;
    }

    /** Asks the user to agree to the privacy policy; the answer goes to the PrivacyClickListener. */
    public void showPrivacyDialog() {
        // Only one privacy dialog shows at a time; a call while it shows does nothing.
        if (materialPrivacyDialog != null && materialPrivacyDialog.isShowing()) {
            return;
        }
        // Not cancelable, so the user has to pick agree or disagree.
        materialPrivacyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_dialog_title)
                .setMessage(R.string.privacy_dialog_content)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_dialog_agree, (dialog, which) -> onPrivacyChoice(true))
                .setNegativeButton(R.string.privacy_dialog_disagree, (dialog, which) -> onPrivacyChoice(false))
                .show();
    }

    private void onPrivacyChoice(boolean agree) {
        // The choice is kept in memory and stored under PRIVACY_KEY before the listener runs, so a
        // listener that retries sees the new state.
        readApp.isAgreePrivacy = agree;
        prefs.PreferenceHelper.getInstance(this).putString(PRIVACY_KEY, String.valueOf(agree));
        // With no listener set, the choice is only recorded.
        if (mOnPrivacyClickListener != null) {
            mOnPrivacyClickListener.onResult(agree);
        }
    }

    /** Starts what may run only once the user agreed to the privacy policy. */
    public void initSDKMethod() {
        // Marks the privacy policy as agreed, both in memory and in the stored preference.
        readApp.isAgreePrivacy = true;
        prefs.PreferenceHelper.getInstance(this).putString(PRIVACY_KEY, "true");
    }

    /** Asks for the phone-state permission (used for the device id) where it is still asked for. */
    public void checkReadPhoneStatusPermissions() {
        // The request is skipped from Android 10 on; below that it is made only when the
        // permission is not granted yet. Its answer has its own code and never reaches
        // permissionCallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        }
    }

    /** Requests the permissions; the answer (true when all are granted) goes to callback. */
    public void requestPermissionsFor(ReaderApplication.PermissionCallback callback, String... permissions) {
        permissionCallback = callback;
        // The system dialog answers later, in onRequestPermissionsResult, with this code.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, or no pending callback, are left to the base class.
        if (requestCode == REQUEST_PERMISSIONS && permissionCallback != null) {
            ReaderApplication.PermissionCallback callback = permissionCallback;
            // Cleared before the call, so a callback that starts a new request keeps the new
            // callback.
            permissionCallback = null;
            // An empty result, as when the request is interrupted, counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            callback.onResult(granted);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so no broadcasts reach a destroyed screen.
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    /** Gets the entry chosen in a dialog: its data (a link). */
    public interface ShareResultListener {
        void onResult(String data);
    }

    /** Whether comments are closed on every article (config DetailsSetting.isCloseAllComment). */
    public boolean checkCloseAllComment() {
        // Read from the loaded config on every call.
        return readApp.configBean.DetailsSetting.isCloseAllComment;
    }

    /** Asks the server (scanQrCode) which pages a QR code found in a page leads to; the answer's JSON goes to callback. */
    public void ScanQrUrlData(String sid, String type, String data, callback.ResponseCallback<String> callback) {
        // Only data is URL-encoded; sid and type go into the query as given.
        network.HttpClient.getInstance().get(u6.ServerConfig.getInstance().getBaseUrl() + "/api/scanQrCode?sid=" + sid
                + "&type=" + type + "&data=" + android.net.Uri.encode(data), callback);
    }

    /** The pages of scanQrCode's answer; null when it cannot be read. */
    public java.util.List<com.galvovex.dezhouyun.bean.QRCodeBean.ListBean> getScanQrJson2Str(String json) {
        try {
            // Any RuntimeException, whether from a bad body or from reading list of a null parse
            // result, yields null.
            return new com.google.gson.Gson().fromJson(json, com.galvovex.dezhouyun.bean.QRCodeBean.class).list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lets the user pick one of the pages a QR code leads to; its link goes to listener. */
    public void showScanDialog(Context context, final java.util.List<com.galvovex.dezhouyun.bean.QRCodeBean.ListBean> list,
                               final ShareResultListener listener) {
        // The dialog rows show each page's title in list order. Tapping row i sends
        // list.get(i).url to the listener.
        String[] titles = new String[list.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = list.get(i).title;
        }
        new AlertDialog.Builder(context)
                .setItems(titles, (dialog, which) -> listener.onResult(list.get(which).url))
                .show();
    }

    /** Sets (null clears) the callback of the pending permission request. */
    public void setmListener(ReaderApplication.PermissionCallback listener) {
        // Replaces or clears the pending callback directly, without making a request.
        permissionCallback = listener;
    }
}
