/*
 * Shows a column's web page in a WebView and connects it to native features. getBundleExtras reads
 * the column, URL and flags. initView sets up the title bar, cache, URL signing, cookies, the
 * WebView clients and analytics. initData checks column access, then registers the JavaScript
 * bridges and loads the page. URLs caught in shouldOverrideUrlLoading start login checks, signed
 * callback loads, tipping and topic posting, while refreshOnResume and refreshAfterLogin carry
 * pending work across a login screen into onResume. Picked images and videos go from
 * onActivityResult through compression and upload, shown by a Handler-driven progress dialog, and
 * each uploaded URL is sent back to the page through setSubmitFile.
 */
package com.galvovex.dezhouyun.home.ui.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.ThemeData;
import com.galvovex.dezhouyun.base.WebViewBaseActivity;
import com.galvovex.dezhouyun.bean.Column;
import com.galvovex.dezhouyun.common.AuthEvent;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.BaseWebChromeClient;
import com.galvovex.dezhouyun.common.WebViewCustomClient2;
import com.galvovex.dezhouyun.common.PermissionUtils;
import com.galvovex.dezhouyun.common.WebViewUtils;
import com.galvovex.dezhouyun.common.ColumnNavigator;
import com.galvovex.dezhouyun.common.LocationManager;
import com.galvovex.dezhouyun.home.model.VoteShareParamBean;
import com.galvovex.dezhouyun.home.ui.ShareParamHelper;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.newsdetail.LinkAndAdvDetailService;
import com.galvovex.dezhouyun.topicPlus.ui.TopicPublishActivity;
import com.galvovex.dezhouyun.util.NetworkUtils;
import com.galvovex.dezhouyun.util.AppSettingsUtils;
import com.galvovex.dezhouyun.util.UrlUtils;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.util.BitmapUtils;
import com.galvovex.dezhouyun.util.DensityUtil;
import com.galvovex.dezhouyun.widget.NewShareAlertDialogRecyclerview;
import com.galvovex.dezhouyun.widget.materialdialogs.MaterialDialog;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.WebView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import g5.AppConfig;

import upload.ImageUploader;

import com.luck.picture.lib.PictureSelector;
import la.PictureSelectEvent;
import la.PictureSelectCallback;

import compress.ImageCompressListener;

import uploadcallback.ImageUploadListener;

import tools.DeviceUtils;
import n2.ErrorViewHelper;
import tools.Logger;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import reward.AppreciateHelper;

import video.VideoUploader;

import bridge.StoreJsListener;

import app.wechatauth.WxAuthHelper;

import callback.ResponseCallback;

import y9.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import z4.ClickGuard;

import z5.NewsAnalytics;

/**
 * The activity implements the compress, picker and upload listener interfaces itself, so the
 * uploaders created in startImageUpload receive this activity as their listener.
 */
public class HomeServiceWebViewActivity extends WebViewBaseActivity implements ImageCompressListener, PictureSelectCallback, ImageUploadListener {
    /**
     * Kind of file the page asked for. onSelectFinish calls contains("video") on it to choose the
     * request code, so it must be non-null by then, and sendSubmitFileToWeb echoes it back to the
     * page.
     */
    public String acceptType;
    @BindView(R.id.restrict_error_tv)
    TextView restrict_error_tv;
    @BindView(R.id.layout_column_restrict_error)
    LinearLayout layout_column_restrict_error;
    @BindView(R.id.img_left_navagation_back)
    ImageView img_left_navagation_back;
    @BindView(R.id.img_right_submit)
    ImageView imgRightSubmit;
    @BindView(R.id.img_right_finish)
    ImageView img_right_finish;
    @BindView(R.id.layout_error)
    LinearLayout layoutError;
    @BindView(R.id.view_error_iv)
    ImageView errorIv;
    @BindView(R.id.fl_home_webview_activity)
    FrameLayout flHomeWebviewActivity;
    /**
     * 进度条
     */
    @BindView(R.id.avloadingprogressbar)
    AVLoadingIndicatorView contentInitProgressbar;
    @BindView(R.id.img_right_share)
    ImageView img_right_share;
    /**
     * Static, so one listener is shared by every instance. StoreJsInterface calls do nothing while
     * it is null, and each call to initStoreListener replaces it with a listener bound to the
     * activity that made it.
     */
    public static StoreJsListener storeListenerActivity;
    /**
     * Latch for the first good load. onPageFinished sets it only when no network-class error came
     * first, and the error layout's click clears it together with netError.
     */
    private boolean pageLoaded = false;
    /**
     * Set only for connection, timeout and host lookup errors. While it stays true, no later
     * onPageFinished counts the page as loaded.
     */
    private boolean netError = false;
    /**
     * Set before the user is sent to log in (the checkuserlogin URL or a sport page opened while
     * logged out), so that onResume refreshes the page on return. refreshPageAndUserInfo,
     * postUserInfoToHtml and logoutUserInWeb clear it.
     */
    private boolean refreshOnResume = false;
    Column column;
    private String columnName;
    /**
     * The application object is cast to ThemeData. themeGray == 1 turns on the grey treatment for
     * the page and for the error icon.
     */
    private ThemeData themeData = (ThemeData) ReaderApplication.applicationContext;
    private String newsAbstract;
    private String linkUrl;
    /**
     * Starts true. getBundleExtras turns it off for sport pages and then back on for special or
     * cookie-synced URLs, in that order. A sport page whose URL is special therefore still shows
     * sharing.
     */
    private boolean showShareButton = true;
    private boolean isSport = false;
    private boolean isDetailLogin;
    /**
     * When true, cookies for linkUrl are injected in initView, after the in-page logout script
     * runs, and on the authorize call in postUserInfoToHtml.
     */
    private boolean needCookieSync = false;
    /**
     * Query pairs from the decoded callback URL, held as "key=value" strings. handleCheckLoginUrl
     * rebuilds the list for each request, and buildPageSignature adds siteID, uid and deviceID to
     * it and sorts it.
     */
    private ArrayList queryParams;
    private List pickedImages;
    private List pickedMedia;
    /**
     * True when the last checkuserlogin URL held not_login=1. A logged-in account is then needed
     * before signing or before reporting a positive env check.
     */
    private boolean notLoginParam;
    /**
     * Paths from the latest pick. Each new result clears the list, so only the newest selection is
     * uploaded. Only the first video path is used.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    private ArrayList<String> selectedVideoPaths = new ArrayList<>();
    private ImageUploader imageUploader;
    private MaterialDialog uploadingDialog;
    /**
     * Created only in the non-sport branch of initData. showUploadingDialog and dimissMdDialog
     * both send messages through it.
     */
    private UploadDialogHandler uiHandler;
    /**
     * Set by onReceivedTitle. The share button opens no dialog while either the title or the link
     * is blank, unless vote share data fills it in.
     */
    private String shareTitle = "";
    private String shareLink = "";
    private String columnId;
    private NewsAnalytics analytics;
    /**
     * Decoded callbackurl target from the last checkuserlogin URL. loadPageWithSignature adds
     * identity and signature parameters to it before loading it.
     */
    private String callbackUrl = "";
    /**
     * Filled by the ShareParamHelper callback. Each non-empty field overrides the share title,
     * picture, link or description. A parse failure sets it to null, so an earlier value is not
     * reused.
     */
    VoteShareParamBean voteShareParam;
    private boolean callbackParsed;
    /**
     * Set when progress first reaches 100 and never cleared. After a login, onResume and the
     * restriction overlay use it to decide whether to reload linkUrl.
     */
    private boolean webPageFinished = false;
    /**
     * Built once with its listeners. Later selections only replace its source and output paths.
     */
    private VideoUploader videoUploadTask;
    /**
     * Set when the restriction overlay sends the user to log in, so that onResume checks column
     * access again on return.
     */
    private boolean refreshAfterLogin = false;

    /**
     * Checks access and loads the page. The error layout's click and permission request code 1
     * also call it again, and each call adds the interfaces again and reloads linkUrl.
     */
    @Override
    protected void initData() {
        // columnRestrict being true means the page may load, and false shows the restriction
        // overlay. With no column the value is left unchanged.
        if (column != null) {
            columnRestrict = checkColumnContainUserGroupID(column.accessType, column.allowUserGroupID);
        }
        if (readApp.isDarkMode){
            webView.setBackgroundColor(getResources().getColor(R.color.black));
        }
        if (columnRestrict) {
            updateTitleBarButtons();
            // Sport pages get only the sport_app bridge. All other pages get OSS setup, the upload
            // dialog handler and vote share parsing instead.
            if (isSport) {
                webView.addJavascriptInterface(new SportJsInterface(), "sport_app");
            } else {
                //初始化OSS
                initOSS();
                // h5上传图片
                uiHandler = new UploadDialogHandler(this);
                new ShareParamHelper(this, null, webView, null).setOnShareParamListener(new ShareParamHelper.OnShareParamListener() {
                    @Override
                    public void onShareParam(String param) {
                        try {
                            voteShareParam = VoteShareParamBean.objectFromData(param);
                        } catch (Exception e) {
                            voteShareParam = null;
                            e.printStackTrace();
                        }
                    }
                });
            }
            // The store bridge depends on a remote config switch. It is added before loadUrl
            // because objects added to a WebView only become visible to script on the next page
            // load.
            if (readApp.configBean.FenceSetting.jrnshSetting.open_jrnsh_config) {
                webView.addJavascriptInterface(new StoreJsInterface(), "store_app");
                initStoreListener();
            }
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The Referer header is built from the WebView's current URL, which on the first call
            // is whatever page, if any, was shown before.
            webView.loadUrl(linkUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
            //页面登出用户
            if (readApp.configBean.FenceSetting.jrnshSetting.open_jrnsh_config && !AppConfig.isLoggedIn) {
                logoutUserInWeb();
            }
        } else {
            showColumnRestrictView(true);
        }
    }

    /**
     * Answers an envcheck URL. If not_login was set, a logged-in account with loaded info gets
     * callEnvCheckResult(true, …); otherwise isDetailLogin is set and login opens with isdetail.
     * If not_login was not set, the result is always false. Exceptions are logged and swallowed.
     */
    private void handleEnvCheckUrl(String url) {
        try {
            if (notLoginParam) {
                if (AppConfig.isLoggedIn && AppConfig.accountInfo != null) {
                    WebViewUtils.callEnvCheckResult(true, url, null, webView);
                } else {
                    isDetailLogin = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isdetail", true);
                    new i6.LoginNavigator(HomeServiceWebViewActivity.this, mContext, bundle);
                }
            } else {
                WebViewUtils.callEnvCheckResult(false, url, null, webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chrome client that sends geolocation and camera or microphone requests through native
     * checks, and keeps the progress indicator, page theme and title bar in step with loading.
     */
    private class HomeWebChromeClient extends BaseWebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // With permission already held, the origin is allowed and the choice is not retained.
            // Otherwise the origin and callback are stored, and the prompt waits until
            // onRequestPermissionsResult receives REQUEST_LOCATION.
            if (verifyLocationPermissions(HomeServiceWebViewActivity.this)) {
                callback.invoke(origin, true, false);
            } else {
                locationPermissionUrl = origin;
                mGeolocationCallback = callback;
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            Logger.info(TAG_LOG, "onPermissionRequest ... 通知主机应用程序Web内容请求访问指定资源的权限，并且当前未授予或拒绝权限 ");
            super.onPermissionRequest(request);
            // A request that arrives while the activity is finishing or destroyed is denied at
            // once, because no dialog can be shown.
            if (isDestroyed() || isFinishing()) {
                request.deny();
                return;
            }
            Uri origin = request.getOrigin();
            // The host falls back to an empty string when the origin or its host is missing, so
            // the message can still be built.
            String host = origin != null && origin.getHost() != null ? origin.getHost() : "";
            Dialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("权限请求")
                    .setMessage(host + " 请求使用摄像头/麦克风等权限")
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            request.deny();
                        }
                    })
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            request.grant(request.getResources());
                        }
                    })
                    .create();
            // The dialog cannot be cancelled, so the request is always answered by one of its two
            // buttons, either denying it or granting every requested resource.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            // Progress callbacks may arrive after the views are unbound or the theme is gone, so
            // both are checked before any view is touched.
            if (contentInitProgressbar == null || themeData == null) {
                return;
            }
            // Only exactly 100 counts as finished. When the grey theme and dark mode are both on,
            // the grey script wins and the dark mode script is not run.
            if (newProgress == 100) {
                // 页面加载完成标志
                webPageFinished = true;
                contentInitProgressbar.setVisibility(View.GONE);
                if (themeData.themeGray == 1) {
                    js2JavaDocumentOneKeyGray(view);
                }else if (readApp.isDarkMode) {
                    //黑夜模式
                    js2JavaDocumentDarkMode(webView);
                }
            } else {
                // Any value below 100 shows the indicator again, including loads that never went
                // through onPageStarted.
                if (contentInitProgressbar.getVisibility() != View.VISIBLE) {
                    contentInitProgressbar.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Chooses the toolbar title and the share title and link. With webview_title_type on, or
         * on sharedList and userInfoCollecList pages, a valid page title wins and columnName is
         * the fallback. Otherwise columnName wins.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            //显示分享按钮的情况
            if (showShareButton && readApp.configBean.ShareSetting.link_right_share_btn && !isMyDuanhuanquanColumn()) {
                img_right_share.setVisibility(View.VISIBLE);
                img_left_close.setVisibility(View.VISIBLE);
                imgRightSubmit.setVisibility(View.GONE);
                TextView toolBarTitle = getToolbarTitle();
                if (toolBarTitle != null) {
                    Rect bounds = new Rect();
                    Paint textPaint = toolBarTitle.getPaint();
                    textPaint.getTextBounds(title, 0, title.length(), bounds);
                    int toolBarWidth = toolBarTitle.getWidth();
                }
            }

            if (isSport) {
                setTitle("");
            } else {
                // Example for the other branch: with columnName "" and a valid title "News", the
                // toolbar shows "News". shareTitle starts as "" and then falls back to "News", and
                // shareLink stays linkUrl.
                if (readApp.configBean.ShareSetting.webview_title_type || linkUrl.contains("sharedList") || linkUrl.contains("userInfoCollecList")) {
                    if (!StringUtils.isEmpty(title) && !StringUtils.isInvalidTitle(title)) {
                        setTitle(title);
                        shareTitle = title;
                    } else {
                        setTitle(columnName);
                        shareTitle = columnName;
                    }
                    if (StringUtils.isInvalidTitle(view.getUrl())) {
                        shareLink = view.getUrl();
                    } else {
                        shareLink = linkUrl;
                    }
                } else {
                    setTitle((StringUtils.isEmpty(columnName)) && !StringUtils.isInvalidTitle(title) ? title : columnName);
                    shareTitle = columnName;
                    if (StringUtils.isEmpty(shareTitle)) {
                        shareTitle = title;
                    }
                    shareLink = linkUrl;
                }
                // Shifts the title layout right when shareTitle has seven or more characters. For
                // example, a nine-character title gets dip2px(14), and a six-character title gets
                // no padding.
                left_title_layout.setPadding(DensityUtil.dip2px(mContext, shareTitle.length() >= 7 ? 14.0F : 0.0F), 0, 0, 0);
            }

            // Error pages never offer share or close, whatever the branch above decided.
            if (!StringUtils.isEmpty(view.getUrl()) && StringUtils.isErrorPage(view.getUrl())) {
                img_right_share.setVisibility(View.INVISIBLE);
                img_left_close.setVisibility(View.INVISIBLE);
            }
        }

        private HomeWebChromeClient() {
            super(HomeServiceWebViewActivity.this);
        }
    }

    /**
     * Uses the same share rule as initView and onReceivedTitle. If sharing is allowed, the left
     * close and the share icon show and the right icon hides. If not, the right close icon
     * (imgRightSubmit) shows, except on the my_duanhuanquan column, where both close icons stay
     * hidden.
     */
    private void updateTitleBarButtons() {
        //显示分享按钮的情况
        if (showShareButton && readApp.configBean.ShareSetting.link_right_share_btn && !isMyDuanhuanquanColumn()) {
            img_right_share.setVisibility(View.VISIBLE);
            img_left_close.setVisibility(View.VISIBLE);
            imgRightSubmit.setVisibility(View.GONE);
            TextView toolBarTitle = getToolbarTitle();
        } else {
            img_right_share.setVisibility(View.INVISIBLE);
            img_left_close.setVisibility(View.GONE);
            imgRightSubmit.setVisibility(View.VISIBLE);
            if (isMyDuanhuanquanColumn()) {
                imgRightSubmit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares columnName with the my_duanhuanquan string resource, ignoring case. A null
     * columnName gives false.
     */
    private boolean isMyDuanhuanquanColumn() {
        if (getString(R.string.my_duanhuanquan).equalsIgnoreCase(columnName)) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when there is no account or no login. It runs on the UI thread because it drives
     * the WebView. It tells the page to log out using data built from the cached user_id, injects
     * cookies again if sync is on, and clears refreshOnResume.
     */
    private void logoutUserInWeb() {
        if (getAccountInfo() == null || !AppConfig.isLoggedIn) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshOnResume = false;
                    String uid = mCache.getAsString("user_id");
                    CharSequence objOfUser = Account.userLogout(uid);
                    String scriptFormat = "javascript: userLogout('%s')";
                    // %s takes the string form of the CharSequence and places it inside single
                    // quotes in the script.
                    final String script = String.format(scriptFormat, objOfUser);
                    webView.loadUrl(script, WebViewUtils.getRefererHeaders(webView.getUrl()));
                    if (needCookieSync) {
                        WebViewUtils.injectCookies(linkUrl, webView, null);
                    }
                }
            });
        }
    }

    /**
     * Bridge called by page script. JavaScript interface methods run on a WebView background
     * thread, so each method posts to the WebView's thread before forwarding to
     * storeListenerActivity. Calls are dropped while no listener is set.
     */
    public class StoreJsInterface {
        /**
         * 检测用户登录信息
         */
        @JavascriptInterface
        public void checkIsLogin() {
            if (storeListenerActivity == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    storeListenerActivity.checkIsLogin(webView);
                }
            });
        }

        /**
         * 设置显示或隐藏底rl
         */
        @JavascriptInterface
        public void setBottomColumnsVisiable(boolean isVisiable) {
            if (storeListenerActivity == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    storeListenerActivity.setBottomColumnsVisiable(webView, isVisiable);
                }
            });
        }

        /**
         * 是否显示标题栏
         */
        @JavascriptInterface
        public void setTitleVisiable(boolean isVisiable, String title) {
            if (storeListenerActivity == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    storeListenerActivity.setTitleVisiable(webView, isVisiable, title);
                }
            });
        }

        /**
         * 显示分享对话框
         */
        @JavascriptInterface
        public void showShareDialog(final String title, final String link, final String description, final String picUrl) {

            if (storeListenerActivity == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    storeListenerActivity.showShareDialog(title, link, description, picUrl);
                }
            });
        }

        @JavascriptInterface
        public void webviewGoBack() {

            if (storeListenerActivity == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    storeListenerActivity.webviewGoBack(webView);
                }
            });
        }

        @JavascriptInterface
        public void windowsBack() {

            if (storeListenerActivity == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    storeListenerActivity.windowsBack(webView);
                }
            });
        }
    }

    /**
     * 初始化监听事件
     */
    private void initStoreListener() {
        // Replaces the shared listener with one bound to this activity. The bottom column and
        // title visibility requests are only logged, and both back requests close the activity
        // instead of stepping back in history.
        storeListenerActivity = new StoreJsListener() {
            @Override
            public void showShareDialog(String title, String link, String description, String picUrl) {
                // Nothing opens unless the page gives both a title and a link. The dialog is then
                // titled with columnName.
                if (StringUtils.isBlank(title) || StringUtils.isBlank(link)) {
                    return;
                }
                NewShareAlertDialogRecyclerview shareAlertDialog = new NewShareAlertDialogRecyclerview(
                        HomeServiceWebViewActivity.this.mContext, //ActivityContext
                        columnName,//Title
                        column != null ? column.columnId : -1,//分栏id
                        columnName,//栏目名字
                        description,//description
                        "0",
                        "-1",
                        picUrl, //Avator
                        link,//Link URL
                        columnId + "",
                        columnId + "",
                        null,
                        null);
                // Share type "4" and the column id in both id slots match the toolbar share in
                // onClick.
                shareAlertDialog.initShare(HomeServiceWebViewActivity.this, false, 12);
                shareAlertDialog.setShareType("4");

                shareAlertDialog.setupViews();
                shareAlertDialog.initListeners();
                shareAlertDialog.show();

            }

            @Override
            public void checkIsLogin(WebView webview) {
                Logger.info("store", "checkIsLogin");
                // The answer goes back through the page's checkIsLogin function as the string
                // 'true' or 'false'.
                if (AppConfig.isLoggedIn) {
                    webview.loadUrl("javascript: checkIsLogin('true')", WebViewUtils.getRefererHeaders(webview.getUrl()));
                } else {
                    webview.loadUrl("javascript: checkIsLogin('false')", WebViewUtils.getRefererHeaders(webview.getUrl()));
                }
            }

            @Override
            public void setBottomColumnsVisiable(WebView webview, boolean visiable) {
                Logger.info("store", "setBottomColumnsVisiable");
            }

            @Override
            public void webviewGoBack(WebView webview) {
                Logger.info("store", "webviewGoBack");
                finish();
            }

            @Override
            public void setTitleVisiable(WebView webview, boolean visiable, String title) {
                Logger.info("store", "setTitleVisiable");
            }

            @Override
            public void windowsBack(WebView webview) {
                finish();
            }
        };
    }

    /**
     * Routes navigation. Document files open in an external viewer, custom schemes start native
     * flows, and ordinary links either stay in this WebView or open a new web page screen,
     * depending on how they were triggered.
     */
    private class HomeWebViewClient extends WebViewCustomClient2 {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            contentInitProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any error shows the error layout. Connection, timeout and host lookup errors also
            // set netError, which keeps the following onPageFinished from marking the page as
            // loaded.
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError(true);
            if (errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_TIMEOUT
                    || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                netError = true;
            }
            Logger.info("onReceivedError1 ", errorCode + " : " + failingUrl);
        }

        /**
         * The client gets the application context as its context argument and this activity as its
         * second argument.
         */
        private HomeWebViewClient(Context context) {
            super(context, HomeServiceWebViewActivity.this);
        }

        /**
         * Kept per client instance, so onPageFinished runs the logout and sport login checks only
         * for the first page that finishes.
         */
        private boolean firstPageLoad = true; // html页面加载是否为第一次加载

        // 判断是否继续加载当前URL
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            super.shouldOverrideUrlLoading(view, url);
            Logger.debug(TAG_LOG, TAG_LOG + "-shouldOverrideUrlLoading-url-" + url);
            String webUrl = webView.getUrl();
            // A file suffix that is recognised as a document hands the URL to an ACTION_VIEW
            // intent.
            if (!StringUtils.isBlank(url) && UrlUtils.isDocumentSuffix(UrlUtils.getFileSuffix(url))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.toLowerCase().startsWith("xkyvote://checkuserlogin")) {
                handleCheckLoginUrl(url);
                return true;
            } else if (url.toLowerCase().startsWith("xkyvote://envcheck")) {
                handleEnvCheckUrl(url);
                return true;
            } else if (url.contains("goappreciate://")) {//打赏
                // Taps in quick succession are ignored, so only one tipping flow starts.
                if (ClickGuard.isFastClick()) {
                    return true;
                }
                new AppreciateHelper(HomeServiceWebViewActivity.this, findViewById(R.id.homeservice_rl),
                        HomeServiceWebViewActivity.this).handleUrl(url);
            } else if (!StringUtils.isBlank(url) && (url.startsWith("http") || url.startsWith("https"))) {
                // xky_newpage=0 keeps the link in this WebView without the hit-test routing below.
                if (url.contains("xky_newpage=0")) {
                    webView.loadUrl(url, WebViewUtils.getRefererHeaders(webView.getUrl()));
                    return true;
                }
                // The hit test separates a tapped link from a navigation started by script. Tapped
                // anchors and image links open in a new web page screen titled with shareTitle.
                // Other known hit types return false, so the WebView loads them normally.
                WebView.HitTestResult hit = view.getHitTestResult();
                Logger.debug(TAG_LOG, TAG_LOG + "-BaseFragment-hit-" + hit);
                if (hit != null) {
                    int hitType = hit.getType();
                    Logger.debug(TAG_LOG, TAG_LOG + "-BaseFragment-hitType-" + hitType);
                    if (hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE ||// 超链接类型
                            hitType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {// 带有链接的图片类型
                        if (!StringUtils.isBlank(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("columnName", shareTitle);
                            ColumnNavigator.openWebPage(mContext, bundle);
                        }
                        return true;
                    } else if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {// "未知类型"
                        //如：ajax的url加载，hit的类型是未知，hitTarget是null，需要手工调用loadUrl()
                        if (!url.equals(webUrl)) {
                            // An unknown hit, such as a script-driven load, is loaded here unless
                            // it is already the current URL. In that case the base client decides.
                            view.loadUrl(url, WebViewUtils.getRefererHeaders(view.getUrl()));
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                    return false;
                } else {
                    // With no hit-test result, the URL is loaded here with a Referer taken from
                    // the current page.
                    view.loadUrl(url, WebViewUtils.getRefererHeaders(view.getUrl()));
                    return true;
                }
            } else if (url.toLowerCase().startsWith("jointopicdiscuss")) {   //参与话题入口
                // Joining a topic needs a login. When logged in, the first topicID value opens
                // TopicPublishActivity, and a URL without topicID does nothing.
                if (!AppConfig.isLoggedIn) {//未登录
                    new i6.LoginNavigator(HomeServiceWebViewActivity.this, mContext, null);
                } else {       //已登录，跳转话题投稿页面
                    if (url.contains("topicID")) {
                        Map<String, List<String>> queryParams = LinkAndAdvDetailService.LinkNewsDetailActivity.getQueryParams(url);
                        List<String> topicID = queryParams.get("topicID");
                        Intent intentTopic = new Intent();
                        intentTopic.setClass(mContext, TopicPublishActivity.class);
                        intentTopic.putExtra("topicid", topicID.get(0).toString());
                        startActivity(intentTopic);
                    }
                }
            } else if (url.toLowerCase().startsWith("checkuserlogin")) {
                // refreshOnResume is set first, so returning from login or phone binding refreshes
                // the page.
                refreshOnResume = true;
                if (getAccountInfo() == null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isdetail", true);
                    new i6.LoginNavigator(HomeServiceWebViewActivity.this, mContext, bundle);
                    return true;
                }
                //登录后绑定手机
                if (getAccountInfo() != null && getAccountInfo().getuType() > 0 && StringUtils.isBlank(getAccountInfo().getMobile())
                        && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                    // Phone binding is required only for accounts with a uType above 0, a blank
                    // mobile number and isMustBingPhone on. Everyone else has their user info
                    // posted straight to the page.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBingPhone", true);
                    bundle.putBoolean("isChangePhone", false);
                    new i6.LoginNavigator(HomeServiceWebViewActivity.this, mContext, bundle, true);
                    return true;
                }
                postUserInfoToHtml();
            }
            return true;
        }

        /**
         * Hides share and close on error pages. On the first finished page it runs the logout and
         * sport login checks. It then sets or keeps the pageLoaded latch and shows or hides the
         * error layout from it.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (StringUtils.isErrorPage(url)) {
                img_right_share.setVisibility(View.INVISIBLE);
                img_left_close.setVisibility(View.INVISIBLE);
            }
            if (firstPageLoad) {
                firstPageLoad = false;
                if (!AppConfig.isLoggedIn) {
                    logoutUserInWeb();
                }
                // A sport page opened without a login or without account info sends the user to
                // log in, and sets refreshOnResume so the page refreshes on return.
                if (isSport) {//未登录  跳到登录页面登录
                    if (!AppConfig.isLoggedIn || getAccountInfo() == null) {
                        refreshOnResume = true;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isdetail", true);
                        new i6.LoginNavigator(HomeServiceWebViewActivity.this, mContext, bundle);
                    }
                }
            }
            // Example: if the first load fails with a timeout, netError is true, pageLoaded stays
            // false and the error layout shows. It stays that way for later finishes until the
            // error layout's click resets both flags.
            if (!pageLoaded) {
                if (!netError) {
                    pageLoaded = true;
                }
            }
            if (pageLoaded) {
                showError(false);
            } else {
                showError(true);
            }
        }
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.MyAppTheme;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.MyAppThemeDark;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.home_service_webview_activity;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    /**
     * The order matters. Share buttons and the cache setting are fixed first, then the URL is
     * signed, then cookies are injected for that final URL, and only after that are the clients
     * attached and the WebView added to its container.
     */
    @Override
    protected void initView() {
        super.initView();
        setupNavigationBarBehavior(findViewById(R.id.homeservice_rl));
        setSwipeBackEnable(false);
        // EventBus throws when the same subscriber registers twice, hence the check. onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contentInitProgressbar.setIndicatorColor(dialogColor);
        setStatusBar();
        if (showShareButton && readApp.configBean.ShareSetting.link_right_share_btn && !isMyDuanhuanquanColumn()) {
            img_right_share.setVisibility(View.VISIBLE);
            img_left_close.setVisibility(View.VISIBLE);
            imgRightSubmit.setVisibility(View.GONE);
            int shareLeftPad = 0;
            // columnName has at least seven characters here, so the title gets 14dp of left
            // padding, the same as in onReceivedTitle.
            if (columnName.length() >= 7) {
                shareLeftPad = 14;
            }
            left_title_layout.setPadding(DensityUtil.dip2px(mContext, shareLeftPad), 0, 0, 0);
            TextView toolbarTitle = getToolbarTitle();
        } else {
            img_right_share.setVisibility(View.INVISIBLE);
            img_left_close.setVisibility(View.GONE);
            imgRightSubmit.setVisibility(View.VISIBLE);
        }
        // App cache is turned off for any URL that contains neither of the two listed host
        // substrings.
        if (linkUrl != null && !linkUrl.contains("newaircloud") && !linkUrl.contains("zhuyitech.com")) {
            webView.getSettings().setAppCacheEnabled(false);
        }
        // 若url中包含openid则不做处理
        if ((StringUtils.isBlank(linkUrl) || !linkUrl.contains("openid")) && linkUrl.contains("newaircloud")) {
            // Only URLs on the first listed host are signed, and only when they hold no openid.
            linkUrl = ShareParamHelper.appendSignParams(linkUrl);
        }
        if (needCookieSync) {
            WebViewUtils.injectCookies(linkUrl, webView, null);
        }
        webView.setWebViewClient(new HomeWebViewClient(ReaderApplication.getInstace()
                .getApplicationContext()));
        webView.setWebChromeClient(new HomeWebChromeClient());
        flHomeWebviewActivity.addView(webView);
        // Both close buttons show the same close icon tinted with iconColor, with their
        // backgrounds removed.
        img_left_close.setImageDrawable(BitmapUtils.tintDrawable(mContext.getResources().getDrawable(R.drawable.icon_close), iconColor));
        imgRightSubmit.setImageDrawable(BitmapUtils.tintDrawable(mContext.getResources().getDrawable(R.drawable.icon_close), iconColor));
        img_left_close.setBackground(null);
        imgRightSubmit.setBackground(null);

        if (readApp.configBean.OverallSetting.MaidianSDK.use_news_analytics) {
            // A page view is recorded with the current uid, the column id and linkUrl. The share
            // button counts shares, and onDestroy stops the tracker.
            String userId = AccountInfoHelper.getUserInfo().get("uid");
            analytics = NewsAnalytics.getInstance(mContext);
            //userId等从用户数据中获取
            analytics.trackPageView(userId, "", "", "", columnId, linkUrl, readApp.configBean.OverallSetting.MaidianSDK.news_analytics_organization_id);
            analytics.start();
        }
    }

    @Override
    protected String ActivityTitle() {
        return columnName;
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    /**
     * On a points event while logged in, re-signs and reloads the page and posts user info. The
     * sticky copy is always removed so the same event is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserJiFenScore(AuthEvent.JiFenMessageEvent event) {
        if (!isFinishing() && event != null) {
            if (AppConfig.isLoggedIn) {
                refreshPageAndUserInfo();
            }
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public boolean canBackFinish() {
        return false;
    }

    @Override
    public void leftMoveEvent() {

    }


    @Override
    public void rightMoveEvent() {

    }

    /**
     * Returns false both after finish and for other keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键事件
        boolean canGoBack = webView.canGoBack();
        String url = webView.getUrl();
        // Sport pages and any URL containing h5vote never step back through history. Back closes
        // the activity instead.
        if (isSport || (url != null && url.contains("h5vote"))) {
            canGoBack = false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !canGoBack) {
            finish();
        }
        return false;
    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 1 runs initData again, which reloads the page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            initData();
        }
        GeolocationPermissionsCallback callback = mGeolocationCallback;
        // Location results answer the stored geolocation prompt from the first grant result only,
        // without retaining the choice. The prompt is then cleared so it is answered only once.
        if (callback != null && requestCode == REQUEST_LOCATION && grantResults.length > 0) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            callback.invoke(locationPermissionUrl, granted, false);
            mGeolocationCallback = null;
            locationPermissionUrl = "";
        }
    }

    @OnClick({R.id.img_left_navagation_back, R.id.img_right_finish, R.id.img_left_close, R.id.img_right_share, R.id.layout_error, R.id.img_right_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_navagation_back:
                // The toolbar back steps through history unless this is a sport page, which always
                // closes.
                if (isSport ? false : webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.img_right_finish:
            case R.id.img_right_submit:
            case R.id.img_left_close:
                finish();
                break;
            case R.id.img_right_share:
                String link_share_content = readApp.configBean.ShareSetting.link_share_content;
                // With share_abs_content_priority 0, the abstract is used whenever it is
                // non-blank. With any other value, the abstract is used only when
                // link_share_content is blank. For example, with priority 1, abstract "A" and
                // configured content "C", the result is "C".
                boolean isShareContentEnable = readApp.configBean.ShareSetting.share_abs_content_priority == 0 ? !StringUtils.isBlank(newsAbstract) : StringUtils.isBlank(link_share_content);
                String shareContent = isShareContentEnable ? newsAbstract : link_share_content;
                String shareTitleTmp = shareTitle;
                String shareLinkTmp = shareLink;
                String avatar = "";
                // Each non-empty vote share field overrides the matching default, and the picture
                // stays empty unless the vote data has one.
                if (voteShareParam != null) {
                    if (!StringUtils.isEmpty(voteShareParam.getTitle())) {
                        shareTitleTmp = voteShareParam.getTitle();
                    }
                    if (!StringUtils.isEmpty(voteShareParam.getPicUrl())) {
                        avatar = voteShareParam.getPicUrl();
                    }
                    if (!StringUtils.isEmpty(voteShareParam.getShareUrl())) {
                        shareLinkTmp = voteShareParam.getShareUrl();
                    }
                    if (!StringUtils.isEmpty(voteShareParam.getDes())) {
                        shareContent = voteShareParam.getDes();
                    }
                }
                // The dialog opens only when both the title and the link are non-blank after the
                // overrides.
                if (!StringUtils.isBlank(shareTitleTmp) && !StringUtils.isBlank(shareLinkTmp)) {
                    NewShareAlertDialogRecyclerview shareAlertDialog = new NewShareAlertDialogRecyclerview(
                            mContext, //ActivityContext
                            shareTitleTmp,//Title
                            column != null ? column.columnId : -1,//分栏id
                            columnName,//栏目名字
                            shareContent,//description
                            "0",
                            "-1",
                            avatar, //Avator
                            shareLinkTmp,//Link URL
                            columnId + "",
                            columnId + "",
                            null,
                            null);
                    shareAlertDialog.initShare(this, false, 12);
                    shareAlertDialog.setShareType("4");

                    shareAlertDialog.setupViews();
                    shareAlertDialog.initListeners();
                    shareAlertDialog.show();
                }
                // 统计
                if (analytics != null && readApp.configBean.OverallSetting.MaidianSDK.use_news_analytics) {
                    // Counted on every tap of the share button while analytics is on.
                    analytics.onShare();
                }
                break;
            // Quick repeat taps are ignored. Both load flags are reset so the next onPageFinished
            // can set pageLoaded again, then initData reloads and the WebView container is shown.
            case R.id.layout_error:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                netError = false;
                pageLoaded = false;
                initData();
                showError(false);
                break;
        }
    }

    /**
     * Analytics stops and the WebView is torn down from its container before super.onDestroy.
     * EventBus is unregistered last.
     */
    @Override
    protected void onDestroy() {
        if (analytics != null && readApp.configBean.OverallSetting.MaidianSDK.use_news_analytics) {
            analytics.stop();
        }
        onDestroyWebViewX5(flHomeWebviewActivity, webView);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The update is posted to the UI thread. The text is the image upload hint followed by the
     * percentage, for example the hint plus "40%".
     */
    @Override
    public void onCompressImagesProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUploadingDialog(getResources().getString(R.string.upload_ing_hint, "图片") + progress + "%");
            }
        });
    }

    /**
     * Passes the compressed file map to uploadImages, with "activity" and "pic" as its first two
     * arguments.
     */
    @Override
    public void onEndCompressImages(LinkedHashMap<String, String> map) {
        imageUploader.uploadImages("activity", "pic", map);
    }

    @Override
    public void onStartCompressImages() {
        showUploadingDialog(getResources().getString(R.string.upload_compress_start_hint, "图片"));
    }

    @Override
    public void onStartUploadedImages() {
        showUploadingDialog(getResources().getString(R.string.upload_start_hint, "图片"));
    }

    /**
     * At 100 the dismiss message is queued after the text update. Handler messages run in order,
     * so the dialog shows the final text and then closes.
     */
    @Override
    public void onUploadImagesProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUploadingDialog(getResources().getString(R.string.upload_ing_hint2, "图片") + progress + "%");
                if (progress == 100) {
                    dimissMdDialog(true);
                }
            }
        });
    }

    /**
     * Each uploaded URL goes to the page as its own setSubmitFile call, in map iteration order.
     * The list is only used for the log line.
     */
    @Override
    public void onEndUploadedImages(HashMap<String, String> map) {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(entry.getValue());
            if (webView != null) {
                sendSubmitFileToWeb(entry.getValue());
            }
        }
        Logger.info(TAG_LOG, "oss图片地址：" + list.toString());
    }

    /**
     * Reads both "Column" and "column", preferring the capitalised key. String reads default to
     * empty, so columnName and linkUrl are non-null unless an exception stops this method first.
     * Any exception is logged and the remaining fields keep their initial values.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        try {
            if (extras.containsKey("Column")) {
                column = (Column) extras.getSerializable("Column");
            } else if (extras.containsKey("column")) {
                column = (Column) extras.getSerializable("column");
            }
            columnName = extras.getString("columnName", "");
            newsAbstract = extras.getString("newsAbstract", "");
            linkUrl = extras.getString("url", "");
            showShareButton = extras.getBoolean("isShowShare", true);
            // isSport turns sharing off here, but the URL checks below can turn it back on.
            isSport = extras.getBoolean("isSport", false);
            if (isSport) {
                showShareButton = false;
            }
            if (extras.containsKey("columnID")) {
                columnId = extras.getString("columnID");
            }
            // Special URLs only force sharing on. URLs that need cookie sync also set
            // needCookieSync, which initView and logoutUserInWeb read.
            if (StringUtils.isSpecialUrl(linkUrl)) {
                showShareButton = true;
            } else if (StringUtils.needsCookieSync(linkUrl)) {
                showShareButton = true;
                needCookieSync = true;
            }

            Logger.debug(TAG_LOG, TAG_LOG + "-m_url-" + linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pay results are passed straight to payCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayResult(AuthEvent.WxPayEvent event) {
        payCallback(false, event.orderStatus);
    }

    public void payCallback(boolean savePayEvent, String orderStatus) {
        Logger.info("newsdetail onWxPayResult:", orderStatus);
        if (webView != null) {
            // orderStatus is placed inside single quotes as the argument of the page's
            // appreciateResult function.
            webView.loadUrl("javascript: appreciateResult('" + orderStatus + "')", WebViewUtils.getRefererHeaders(webView.getUrl()));
        }
    }

    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    /**
     * The error layout and the WebView container are never visible together. Under the grey theme
     * the error icon is greyed as well.
     */
    public void showError(boolean show) {
        if (show) {
            layoutError.setVisibility(View.VISIBLE);
            if (themeData.themeGray == 1) {
                ErrorViewHelper.applyGray(errorIv);
            }
            flHomeWebviewActivity.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(View.GONE);
            flHomeWebviewActivity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the picker result through onActivityResult. An acceptType containing "video" maps to
     * REQUEST_CAMERA, the video path, and anything else to CHOOSE_REQUEST, the image path.
     */
    @Override
    public void onSelectFinish(PictureSelectEvent.Result result) {
        onActivityResult(acceptType.contains("video") ? PictureConfig.REQUEST_CAMERA : PictureConfig.CHOOSE_REQUEST, RESULT_OK, result.data);
    }

    /**
     * Works in three stages: a pending refresh, then a column access check after login, then
     * resuming the WebView and its timers, which always happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (refreshOnResume) {
            // Sport pages on the signed host, while logged in and with the location config on,
            // need a location before refreshing. Every other pending refresh runs at once.
            if (isSport && !StringUtils.isEmpty(linkUrl) && AppConfig.isLoggedIn && linkUrl.contains("newaircloud") && readApp.configBean.OverallSetting.open_location_permission) {
                // 动态申请定位权限
                if (getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) != PackageManager.PERMISSION_GRANTED
                        && getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    // The request is made only when both fine and coarse location are missing. If
                    // either one is held, location is requested directly.
                    String rationale = mContext.getResources().getString(R.string.home_location);
                    ReaderApplication readerApplication = ReaderApplication.getInstace();
                    readerApplication.checkPrivacyAndStartPermissionRequest(HomeServiceWebViewActivity.this, rationale, new ReaderApplication.PermissionCallback() {
                                @Override
                                public void onResult(boolean granted) {
                                    if (granted) {
                                        // Even after a grant, both permissions must be held before
                                        // locating. Otherwise nothing refreshes and
                                        // refreshOnResume stays true, so the check runs again on
                                        // the next resume.
                                        if (!PermissionUtils.hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) || !PermissionUtils.hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                            return;
                                        }
                                        LocationManager.getInstance().requestLocation(mContext, new LocationManager.LocationCallback() {
                                            @Override
                                            public void onLocated(Address address) {
                                                refreshPageAndUserInfo();
                                            }
                                        });
                                    } else {
                                        Dialog dialog = new AlertDialog.Builder(mContext)
                                                .setTitle("定位权限未开启")
                                                .setMessage("开启定位权限才可以正常使用此功能")
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        AppSettingsUtils.openAppSettings(HomeServiceWebViewActivity.this);
                                                        // Keeps the refresh pending, so coming back from the
                                                        // app settings screen runs this check again.
                                                        refreshOnResume = true;
                                                    }
                                                })
                                                .create();
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }
                                }
                            }, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                } else {
                    // The refresh waits for a location fix, and nothing happens if the location
                    // config is off.
                    if (readApp.configBean.OverallSetting.open_location_permission) {
                        LocationManager.getInstance().requestLocation(mContext, new LocationManager.LocationCallback() {
                            @Override
                            public void onLocated(Address address) {
                                refreshPageAndUserInfo();
                            }
                        });
                    }
                }
            } else {
                refreshPageAndUserInfo();
            }

        }
        //刷新栏目页面(无栏目访问权限在该页面重新授权)
        if (refreshAfterLogin) {
            if (AppConfig.isLoggedIn) {
                // Only columns with a non-zero accessType are checked again. The page is reloaded
                // only if it never finished loading, otherwise the overlay is just hidden.
                if (column != null && column.accessType != 0) {
                    columnRestrict = checkColumnContainUserGroupID(column.accessType, column.allowUserGroupID);
                    if (columnRestrict) {
                        if (AppConfig.isLoggedIn) {
                            showColumnRestrictView(false);
                            if (!webPageFinished) {
                                updateTitleBarButtons();
                                webView.loadUrl(linkUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
                            }
                        } else {
                            showColumnRestrictView(true);
                        }
                    } else {
                        showColumnRestrictView(true);
                    }
                }
            }
        }
        webView.onResume();
        webView.resumeTimers();
    }


    private void refreshPageAndUserInfo() {
        // Re-signs linkUrl and reloads only for logged-in users on the signed host. User info is
        // always posted and refreshOnResume is cleared.
        if (!StringUtils.isEmpty(linkUrl) && AppConfig.isLoggedIn && linkUrl.contains("newaircloud")) {
            linkUrl = ShareParamHelper.appendSignParams(linkUrl);
            webView.loadUrl(linkUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
        }
        postUserInfoToHtml();
        refreshOnResume = false;
    }

    /**
     * Clears refreshOnResume even when logged out, in which case nothing is sent. When logged in,
     * needCookieSync is passed to the authorize call.
     */
    private void postUserInfoToHtml() {
        refreshOnResume = false;
        if (AppConfig.isLoggedIn) {
            WxAuthHelper.getInstance().authorize(HomeServiceWebViewActivity.this, null, webView, null, needCookieSync);
        }
    }

    private void handleCheckLoginUrl(String url) {
        try {
            callbackParsed = true;
            notLoginParam = url.contains("not_login=1");
            // If "callbackurl=" is missing, the last part is the whole URL, so it becomes the
            // callback.
            String[] splitUrl = url.split("callbackurl=");
            String urlTemp = "";
            if (splitUrl != null && splitUrl.length > 0) {
                urlTemp = splitUrl[splitUrl.length - 1];
            }
            if (!StringUtils.isEmpty(urlTemp)) {
                urlTemp = URLDecoder.decode(urlTemp, "UTF-8");
            } else {
                urlTemp = "";
            }
            callbackUrl = urlTemp;
            String[] callbackParts = callbackUrl.split("\\?");
            String query = "";
            if (callbackParts != null && callbackParts.length > 0) {
                query = callbackParts[callbackParts.length - 1];
            }
            // split always returns at least one element, so the size check below always passes,
            // and an empty query gives [""].
            queryParams = new ArrayList(Arrays.asList(query.split("&")));
            if (queryParams.size() > 0) {
                // With not_login set, signing waits for a login, and isDetailLogin records that
                // the login came from a detail page. Without it, signing happens at once.
                if (notLoginParam) {
                    if (AppConfig.isLoggedIn) {
                        buildPageSignature();
                    } else {
                        isDetailLogin = true;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isdetail", true);
                        new i6.LoginNavigator(HomeServiceWebViewActivity.this, mContext, bundle);
                    }
                } else {
                    buildPageSignature();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs queryParams from handleCheckLoginUrl, because it appends to that list. The signature
     * is the result of encodeValue on the joined query plus the sign secret, and it is returned
     * after loadPageWithSignature has used it.
     */
    private String buildPageSignature() {
        HashMap<String, String> userInfo = AccountInfoHelper.getUserInfo();
        String uid = userInfo.get("uid");
        queryParams.add("siteID=" + WebViewUtils.getSiteId());
        queryParams.add("uid=" + uid);
        queryParams.add("deviceID=" + userInfo.get("deviceID"));
        String queryStr = "";
        // 按参数首字母排序
        Collections.sort(queryParams, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Compares only the first character, and Collections.sort is stable, so pairs that
                // share an initial keep their order. Uppercase letters sort before lowercase. For
                // example, [a=1, b=2, siteID=5, uid=7, deviceID=9] joins as
                // a=1&b=2&deviceID=9&siteID=5&uid=7.
                return Character.compare(((String) o1).charAt(0), ((String) o2).charAt(0));
            }
        });

        for (int i = 0; i < queryParams.size(); i++) {
            String connector = i == 0 ? "" : "&";
            queryStr += (connector + queryParams.get(i));
        }
        String pageSignature = WebViewUtils.encodeValue(queryStr + WebViewUtils.getSignSecret());
        loadPageWithSignature(pageSignature);
        return pageSignature;
    }

    private void loadPageWithSignature(String pageSign) {
        // Callback URLs that isAppPage rejects are never loaded, although the signature has
        // already been computed.
        if (!WebViewUtils.isAppPage(callbackUrl)) {
            return;
        }
        HashMap<String, String> userInfo = AccountInfoHelper.getUserInfo();
        String uid = userInfo.get("uid");
        String deviceId = userInfo.get("deviceID");
        // Placeholder uid=0 and uid="" are removed before the real uid, siteID, deviceID and
        // pageSign are added with '&'.
        callbackUrl = callbackUrl.replace("uid=0", "");
        callbackUrl = callbackUrl.replace("uid=\"\"", "");
        callbackUrl = callbackUrl + "&siteID=" + WebViewUtils.getSiteId() + "&uid=" + uid + "&deviceID=" + deviceId + "&pageSign=" + pageSign;
        webView.loadUrl(callbackUrl);
    }

    /**
     * Shows or hides the restriction overlay. The message depends on columnRestrict and login
     * state. The click handler is attached only when the overlay goes from hidden to visible, so
     * repeated calls do not attach it again.
     */
    private void showColumnRestrictView(boolean show) {
        if (show) {
            restrict_error_tv.setText(getResources().getString(columnRestrict || !AppConfig.isLoggedIn ? R.string.column_restrict_hint : R.string.column_restrict_hint2));
            if (layout_column_restrict_error.getVisibility() != View.VISIBLE) {
                layout_column_restrict_error.setVisibility(View.VISIBLE);
                layout_column_restrict_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (columnRestrict || !AppConfig.isLoggedIn) {
                            // When logged in, either a finished page or loaded account info lets
                            // the overlay hide and linkUrl load again. Otherwise refreshAfterLogin
                            // is set and login opens.
                            if (AppConfig.isLoggedIn && webPageFinished) {
                                showColumnRestrictView(false);
                                updateTitleBarButtons();
                                webView.loadUrl(linkUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
                            } else if (AppConfig.isLoggedIn && getAccountInfo() != null) {
                                showColumnRestrictView(false);
                                updateTitleBarButtons();
                                webView.loadUrl(linkUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
                            } else {
                                refreshAfterLogin = true;
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isdetail", true);
                                new i6.LoginNavigator(HomeServiceWebViewActivity.this, mContext, bundle);
                            }
                        }
                    }
                });
            }
        } else {
            if (layout_column_restrict_error.getVisibility() != View.GONE) {
                layout_column_restrict_error.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bridge registered only on sport pages. Its calls run on the UI thread.
     */
    public class SportJsInterface {
        @JavascriptInterface
        public void refreshType(final String type, final String subType, final String jumpUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Type "0" goes back. "1" and "2" post a SportStatusEvent only when the
                    // matching navigation or home page exists, and then always close. Any other
                    // value does nothing.
                    if ("0".equals(type)) {
                        onBackPressed();
                    } else if ("1".equals(type)) {
                        if (readApp.isExistsSportNavigationPage) {
                            EventBus.getDefault().post(new AuthEvent.SportStatusEvent(type, subType, jumpUrl));
                        }
                        finish();
                    } else if ("2".equals(type)) {
                        if (readApp.isExistsSportHomePage) {
                            EventBus.getDefault().post(new AuthEvent.SportStatusEvent(type, subType, jumpUrl));
                        }
                        finish();
                    }
                }
            });

        }

        @JavascriptInterface
        public void requestSportPort(String port, String paramsData) {
            // Each request gets its own runnable holding the port and params until a location
            // arrives.
            runOnUiThread(new SportPortRunnable(HomeServiceWebViewActivity.this, port, paramsData));
        }
    }


    /**
     * Does nothing once the activity is finishing or destroyed. Otherwise it queues a what=1
     * message with the text, so only the handler touches the dialog.
     */
    public void showUploadingDialog(String content) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.obj = content;
        message.what = 1;
        uiHandler.sendMessage(message);
    }

    public MaterialDialog getDialog() {
        return uploadingDialog;
    }

    /**
     * The weak reference does not keep the activity alive while messages wait in the queue. what 1
     * creates the dialog on first use and afterwards only changes its text, showing it again if it
     * was hidden. what 2 dismisses it when the Boolean payload is true.
     */
    private class UploadDialogHandler extends Handler {
        WeakReference<Activity> activityRef = null;

        UploadDialogHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (activity != null) {
                // The handler returns early if mContext is null, because the dialog builder needs
                // it.
                if (mContext == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        String content = (String) msg.obj;
                        if (uploadingDialog == null) {
                            uploadingDialog = new MaterialDialog.Builder(mContext)
                                    .content(content)
                                    .cancelable(false)
                                    .progressColor(dialogColor)
                                    .progress(true, 0)
                                    .typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface())
                                    .build();
                            uploadingDialog.setCancelable(false);
                            uploadingDialog.showIn(activityRef.get());
                        } else {
                            uploadingDialog.setContent(content);
                            if (!uploadingDialog.isShowing() && !isDestroyed()) {
                                uploadingDialog.showIn(activityRef.get());
                            }
                        }
                        break;
                    case 2:
                        boolean dismiss = (boolean) msg.obj;
                        if (uploadingDialog != null && dismiss) {
                            uploadingDialog.dismiss();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Queues what=2, so the dismiss runs after any text updates already waiting.
     */
    public void dimissMdDialog(boolean dismiss) {
        Message message = uiHandler.obtainMessage();
        message.what = 2;
        message.obj = dismiss;
        uiHandler.sendMessage(message);
    }

    /**
     * acceptType and the URL are wrapped in a JSON object that becomes the argument of
     * setSubmitFile. JSON encoding quotes and escapes the URL inside the script. A JSONException
     * skips the call.
     */
    private void sendSubmitFileToWeb(String url) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("acceptType", acceptType);
            jsonObject.put("url", url);
            final String script = "javascript: setSubmitFile(" + jsonObject.toString() + ")";
            // DeviceUtils.needRunOnUiThread decides whether the load moves to the UI thread or
            // runs on the calling thread.
            if (DeviceUtils.needRunOnUiThread()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script, WebViewUtils.getRefererHeaders(webView.getUrl()));
                    }
                });
            } else {
                webView.loadUrl(script, WebViewUtils.getRefererHeaders(webView.getUrl()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Video result: only the first picked item is used. Its path is stored before the size
        // check, and a file over 100 MB (104857600 bytes) shows a toast and stops before upload.
        if (requestCode == PictureConfig.REQUEST_CAMERA) {
            if (data != null) {
                // 视频选择结果
                pickedMedia = PictureSelector.obtainMultipleResult(data);
                if (pickedMedia != null && pickedMedia.size() > 0) {
                    selectedVideoPaths.clear();
                    LocalMedia media = (LocalMedia) pickedMedia.get(0);
                    // On Android Q and later, the path comes from getAndroidQToPath instead of
                    // getPath.
                    String path = DeviceUtils.isAndroidQ() ? media.getAndroidQToPath() : media.getPath();
                    selectedVideoPaths.add(path);
                    if (media.getSize() > 100 * 1024 * 1024) {
                        ToastUtils.show("视频不能大于" + 100 + "MB,请重新选择");
                        return;
                    }
                    startVideoUpload();
                } else {
                    ToastUtils.show("视频选择失败,请重试");
                }
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (data != null) {
                // Image result: every picked item's path is collected, replacing the previous
                // selection, and then uploaded together.
                pickedImages = PictureSelector.obtainMultipleResult(data);
                String path;
                selectedImagePaths.clear();
                for (Object media : pickedImages) {
                    path = DeviceUtils.isAndroidQ() ? ((LocalMedia) media).getAndroidQToPath() : ((LocalMedia) media).getPath();
                    selectedImagePaths.add(path);
                }
                startImageUpload();
            }
        }
        // super is called for every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates a new uploader for each selection, with this activity as its listener and an empty
     * response callback. Each path is used as both key and value, so a path picked twice appears
     * only once.
     */
    private void startImageUpload() {
        imageUploader = new ImageUploader(mContext, this, new ResponseCallback<Boolean>() {
            @Override
            public void onFailure(Boolean obj) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean object) {
            }
        });
        HashMap<String, String> selectedFiles = new HashMap<>();
        for (int i = 0; i < selectedImagePaths.size(); i++) {
            selectedFiles.put(selectedImagePaths.get(i), selectedImagePaths.get(i));
        }
        imageUploader.setSelectedFiles(selectedFiles);
    }

    /**
     * Output always goes to the same VID_thrid.mp4 file under AppConfig.videoPath, and the folder
     * is created if needed. The dialog shows an initialising message before prepare and start.
     */
    private void startVideoUpload() {
        String videoPath = selectedVideoPaths.get(0);
        //视频目标文件地址
        File targetDir = new File(AppConfig.videoPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        String targetPath = new File(targetDir, "VID_thrid" + ".mp4").getAbsolutePath();
        showUploadingDialog("正在初始化");
        // The task and its listeners are built only once. Later calls just replace the source and
        // output before prepare and start run again.
        if (videoUploadTask == null) {
            videoUploadTask = new VideoUploader(mContext, videoPath, targetPath, "activites_cache_") {
                @Override
                public boolean shouldReuseCache() {
                    return true;
                }
            };
            videoUploadTask.setOnCompressProgressListener(new VideoUploader.CompressProgressListener() {
                @Override
                public void onProgress(int progress) {
                    showUploadingDialog(getResources().getString(R.string.upload_ing_hint, "视频") + progress + "%");
                }
            });
            videoUploadTask.setOnUploadProgressListener(new VideoUploader.UploadProgressListener() {
                @Override
                public void onProgress(long progress) {
                    showUploadingDialog(getResources().getString(R.string.upload_ing_hint2, "视频") + progress + "%");
                }
            });
            videoUploadTask.setOnUploadResultListener(new VideoUploader.UploadResultListener() {
                @Override
                public void onResult(final boolean isSuccess, final String videoUrl) {
                    // The dialog closes on every result. A success with a blank URL is treated as
                    // a failure, and no URL is sent to the page.
                    dimissMdDialog(true);
                    if (isSuccess) {
                        if (!StringUtils.isBlank(videoUrl)) {
                            if (webView != null) {
                                sendSubmitFileToWeb(videoUrl);
                            }
                        } else {
                            videoUploadTask.onUploadFailed();
                        }
                    } else {
                        videoUploadTask.onUploadFailed();
                    }
                }
            });
        } else {
            videoUploadTask.sourcePath = videoPath;
            videoUploadTask.outputPath = targetPath;
        }
        videoUploadTask.prepare();
        videoUploadTask.start();
    }
}
