/*
 * Hosts a web report form in a WebView whose address is built from the launch extras, the user id
 * and theme settings. The page calls back through the "report_app" bridge. Each bridge call is
 * posted to the view's thread and passed to an ActivitiesListener, which retitles the toolbar,
 * requests media permission or marks the report as submitted. A picked image goes to
 * ImageUploader, whose ImageUploadListener callbacks drive a progress dialog through DialogHandler
 * and finally hand each uploaded URL back to the page. The toolbar button's effect depends on
 * submitState, which the page changes through setTopTitle and submitSuccess.
 */
package com.galvovex.dezhouyun.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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
import g5.AppConfig;
import com.galvovex.dezhouyun.common.BaseWebChromeClient;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.WebViewUtils;
import com.galvovex.dezhouyun.util.FileTypeUtil;
import com.galvovex.dezhouyun.util.NetworkUtils;
import com.galvovex.dezhouyun.util.ScreenUtils;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.widget.ImageSelectorConfig;
import com.galvovex.dezhouyun.widget.TypefaceTextView;
import com.galvovex.dezhouyun.widget.materialdialogs.MaterialDialog;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.wechatauth.WxAuthHelper;

import selector.PictureSelector;

import style.PictureStyleConfig;

import upload.ImageUploader;

import uploadcallback.ImageUploadListener;

import pictureconfig.PictureConfigHelper;

import tools.DeviceUtils;
import n2.ErrorViewHelper;
import tools.Logger;

import login.LoginConfig;

import org.json.JSONException;
import org.json.JSONObject;

import listener.ActivitiesListener;
import listener.BackListener;

import webclient.ReportWebViewClient;

import callback.ResponseCallback;
import u6.ServerConfig;

import y9.ToastUtils;

import z4.ClickGuard;

/**
 * Acts as the ImageUploadListener for its own ImageUploader, so compression and upload progress
 * come back through the on*Images methods further down.
 */
public class ReportActivity extends WebViewBaseActivity implements BaseWebChromeClient.WebChromeCallback, ImageUploadListener {
    /**
     * Extra key for the column id; getBundleExtras falls back to "0", which selects the URL form
     * without a column.
     */
    public static final String columnIDStr = "columnID";
    /**
     * Extra key for the title; its value also names the query parameter appended to the report
     * URL.
     */
    public static final String articleTitleStr = "reportTitle";
    /**
     * When true, the next onResume pushes user info to the page and clears the flag.
     */
    public boolean isLoginReturn = false;
    public boolean mInited = false;
    public boolean mNetworkError = false;

    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;
    @BindView(R.id.layout_error)
    LinearLayout layoutError;
    @BindView(R.id.toorbar_back_lay)
    LinearLayout toorbar_back_lay;
    @BindView(R.id.avloadingprogressbar)
    AVLoadingIndicatorView loadingView;
    @BindView(R.id.view_error_iv)
    ImageView viewErrorIv;
    @BindView(R.id.view_error_tv)
    TypefaceTextView viewErrorTv;
    @BindView(R.id.tv_home_title)
    TextView tv_home_title;
    @BindView(R.id.img_left_navagation_back)
    ImageView img_left_navagation_back;
    @BindView(R.id.baoliao_save)
    TextView right_submit;

    /**
     * Set when the page asks for media permission; every setSubmitFile payload echoes both values
     * so the page can match the upload to its slot.
     */
    private String fileType,fileId;
    /**
     * A new instance is created per pick in uploadSelectedImages; onDestroy releases it and sets
     * it to null.
     */
    private ImageUploader imageUploader;
    /**
     * Created at the end of initData and set to null in onDestroy; showUploadingDialog uses it
     * without a null check.
     */
    private DialogHandler handler;
    /**
     * Built lazily by the first "show" message and then reused; later messages only change its
     * text.
     */
    private MaterialDialog dialog;
    private ArrayList<LocalMedia> selectedMedia;
    private boolean uploading;
    /**
     * Resolved in initData from the theme settings; tints the loading indicator, the dialog
     * progress and the submit button in state 3.
     */
    int themeColor;

    private String reportTitle;
    private String columnId;
    public ActivitiesListener activitesListener;
    /**
     * Theme flags read from the application object: themeGray 1 means grey mode, 0 means use
     * themeColor, and anything else means use the configured colour.
     */
    private ThemeData themeData = (ThemeData) ReaderApplication.applicationContext;

    private String target;
    private String targetId;
    /**
     * 1 on start, so a tap does nothing. It becomes 2 after setTopTitle action 2 or a successful
     * submit, and a tap then goes back. It becomes 3 after action 3, and a tap then submits.
     */
    private int submitState = 1;

    String reportUrl;
    private String targetType;

    /**
     * Refilled from the picker result on every pick, then copied into the uploader's file map.
     */
    private ArrayList<String> imagePaths = new ArrayList<>(), pendingPaths = new ArrayList<>();

    //初始化actitiesListener
    private void initActivitiesListener() {
        this.activitesListener = new ActivitiesListener() {
            @Override
            public void onTopTitleChanged(WebView webView, int action, String title) {
                applyTopTitle(action, title);
            }

            @Override
            public void onUrlChanged(String url) {}

            @Override
            public void onPageLoaded(String url) {}

            @Override
            public void onCheckWritePermissions(String fileType, String fileId) {
                // These are stored after the fast-click check, so a swallowed second tap keeps the
                // type and id of the first. Later upload results carry these values back to the
                // page.
                if (ClickGuard.isFastClick()) return;
                ReportActivity.this.fileType = fileType;
                ReportActivity.this.fileId = fileId;
                Logger.log(TAG_LOG, "checkIsHasWritePermissions:" + ReportActivity.this.fileType+ "  fileId:"+fileId);
                // Fills the app name into the media permission hint; the permission flow shows it
                // to the user.
                String tip = String.format(mContext.getResources().getString(R.string.permission_media_hint), "示例应用");
                // Runs the privacy check and then requests the permissions listed by
                // AppConfig.getPermissions(); the callback reports whether both succeeded.
                ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(ReportActivity.this, tip, new ReaderApplication.PermissionCallback() {
                            @Override
                            public void onResult(final boolean isCheckOk) {
                                if (isCheckOk) {
                                    // The picker opens when the type is empty or contains neither
                                    // "video" nor "4". For example, "image" opens it and "video"
                                    // does nothing, even after permission is granted.
                                    if (StringUtils.isEmpty(ReportActivity.this.fileType) || (!ReportActivity.this.fileType.contains("video") && !ReportActivity.this.fileType.contains("4"))) {
                                        ReportActivity.this.openImagePicker();
                                    }
                                } else {
                                    setmListener(null);
                                }
                            }
                        }, AppConfig.getPermissions());
            }

            @Override
            public void onSubmitSuccess(boolean isSuccess) {
                // A false result leaves the title, button and state unchanged, so the user can
                // retry.
                if(isSuccess){
                    tv_home_title.setText("举报");
                    // INVISIBLE rather than GONE keeps the toolbar layout stable.
                    right_submit.setVisibility(View.INVISIBLE);
                    // State 2 makes onViewClicked navigate back instead of submitting again.
                    submitState = 2;
                }

            }
        };
    }

    private void openImagePicker() {
        // One image per pick, with cropping, no compression and GIFs allowed. The result comes
        // back to onActivityResult with request code PictureConfig.CHOOSE_REQUEST.
        int maxSelectNum = 1;
        PictureSelector.create(this)
                .theme(PictureConfigHelper.getTheme())
                .imageEngine(PictureStyleConfig.getDefault().getStyle())
                .selectorConfig(ImageSelectorConfig.getDefaultConfig())
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .enableCrop(true)
                .compress(false)
                .isGif(true)
                .outputCameraDir(DeviceUtils.getPictureDir(mContext))
                .compressEngine(new FileTypeUtil.CompressEngine())
                .cropEngine(new FileTypeUtil.CropEngine())
                .enablePreview(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //提交报料
    private void submitReport() {
        // Runs the page's own reportSubmit() by loading a javascript: URL with referer headers
        // built from the current page; onViewClicked calls this only in state 3 with a network
        // connection.
        webView.loadUrl("javascript:" + "reportSubmit()", WebViewUtils.getRefererHeaders(webView.getUrl()));
    }

    /**
     * Apart from onProgressChanged, every override logs and then defers to the base client, so
     * behaviour matches BaseWebChromeClient.
     */
    private class ReportWebChromeClient extends BaseWebChromeClient {

        private ReportWebChromeClient() {
            super(ReportActivity.this);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            Logger.log(TAG_LOG, "getDefaultVideoPoster ... 当不播放时，视频元素由'poster' 图像表示 ");
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            Logger.log(TAG_LOG, "getVideoLoadingProgressView ... 获取在全屏视频正在缓冲的同时显示的视图 ");
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onCloseWindow(WebView window) {
            Logger.log(TAG_LOG, "onCloseWindow ... 通知主机应用程序关闭给定的WebVIEW，并在必要时从视图系统中删除它 ");
            super.onCloseWindow(window);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.log(TAG_LOG, "onConsoleMessage ... 将JavaScript的调试信息提交给主机应用 ");
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Logger.log(TAG_LOG, "onCreateWindow ... 请求主机应用程序创建一个新窗口 ");
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            Logger.log(TAG_LOG, "onGeolocationPermissionsHidePrompt ... 如果上面那个权限取消会调用这个，因为没有权限，所以相关ui应该被隐藏 ");
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onHideCustomView() {
            Logger.log(TAG_LOG, "onHideCustomView ... 通知主程序当前页面已经退出全屏模式。主程序需要隐藏自定义view。 ");
            super.onHideCustomView();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Logger.log(TAG_LOG, "onJsAlert ... 对话框事件 1个按钮 ");
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            Logger.log(TAG_LOG, "onJsBeforeUnload ... 告诉客户端显示一个对话框以确认导航离开当前页面 ");
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Logger.log(TAG_LOG, "onJsAlert ... 对话框事件 2个按钮 ");
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Logger.log(TAG_LOG, "onJsAlert ... 对话框事件 提示类，没有按钮 ");
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onPermissionRequest(PermissionRequest permissionRequest) {
            Logger.log(TAG_LOG, "onPermissionRequest ... 通知主机应用程序Web内容请求访问指定资源的权限，并且当前未授予或拒绝权限 ");
            super.onPermissionRequest(permissionRequest);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
            Logger.log(TAG_LOG, "onPermissionRequestCanceled ... 通知主程序权限请求被取消。相关ui应该被隐藏 ");
            super.onPermissionRequestCanceled(permissionRequest);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100% the page is finished, so grey mode is injected into the document, the
            // spinner is hidden and the frame is shown. In dark mode initData hides the frame, so
            // the page first appears here.
            if (newProgress == 100) {
                if (ReportActivity.this.themeData.themeGray == 1) {
                    js2JavaDocumentOneKeyGray(ReportActivity.this.webView);
                }
                ReportActivity.this.loadingView.setVisibility(View.GONE);
                ReportActivity.this.frameLayout.setVisibility(View.VISIBLE);
            } else {
                // Any later progress below 100, such as navigation inside the page, shows the
                // spinner again over the visible page.
                ReportActivity.this.loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            Logger.log(TAG_LOG, "onReceivedIcon ... 获取到主界面icon");
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Logger.log(TAG_LOG, "onReceivedTitle ... 获取到标题: " + title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onRequestFocus(WebView view) {
            Logger.log(TAG_LOG, "onRequestFocus ... 此WebVIEW请求显示和焦点 ");
            super.onRequestFocus(view);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Logger.log(TAG_LOG, "onShowFileChooser ... 告诉客户端显示一个文件选择器 ");
            return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }
    }

    //dialog handler
    private class DialogHandler extends Handler {
        /**
         * The activity is held weakly; once it has been collected, messages are ignored.
         */
        WeakReference<Activity> activityRef = null;

        DialogHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (activity == null || mContext == null) {
                return;
            }
            // what 1 carries a String to show or update; what 2 carries a Boolean and dismisses
            // only when it is true.
            switch (msg.what) {
                case 1:
                    String content = (String) msg.obj;
                    // The first progress message builds the dialog, later messages update its
                    // text. Each shows it if hidden and the activity is still alive.
                    if (dialog == null) {
                        dialog = new MaterialDialog.Builder(mContext).content(content)
                                .cancelable(false).progressColor(themeColor)
                                .progress(true, 0).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface())
                                .build();
                        dialog.setCancelable(false);
                    } else {
                        dialog.setContent(content);
                    }
                    // Skips showing when the activity is already destroyed, even though the
                    // message was queued earlier.
                    if (!dialog.isShowing() && !isDestroyed()) {
                        dialog.showIn(activityRef.get());
                    }
                    break;
                case 2:
                    // A false value leaves the dialog on screen; only a successful upload closes
                    // it here.
                    boolean isUploadSuccess = (boolean) msg.obj;
                    if (dialog != null && isUploadSuccess) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        return "";
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.report_activity_layout;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    /**
     * Null until the first progress message has been handled.
     */
    public MaterialDialog getDialog() {
        return this.dialog;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.TopicDetailTheme_Dark;
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.TopicDetailTheme;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            //目标id
            target = extras.getString("target");
            targetId = extras.getString("targetID");
            //目标类型
            targetType = extras.getString("targetType");
            reportTitle = extras.getString(articleTitleStr,"");
            // The default "0" is treated the same as an empty id when the URL is built.
            columnId = extras.getString(columnIDStr,"0");
        }

    }

    @Override
    protected void initData() {
        setSwipeBackEnable(false);
        this.submitState = 1;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // configured colour strings must be valid "#RRGGBB" or "#AARRGGBB".
        if (themeData.themeGray == 1) {
            this.themeColor = getResources().getColor(R.color.one_key_grey);
        } else if (themeData.themeGray == 0) {
            this.themeColor = Color.parseColor(themeData.themeColor);
        } else {
            this.themeColor = Color.parseColor(ReaderApplication.getInstace().configBean.OverallSetting.theme_color);
        }

        int bgColor = readApp.isDarkMode ? getResources().getColor(R.color.item_bg_color_dark) : Color.WHITE;
        int textDefaultColor = readApp.isDarkMode ? getResources().getColor(R.color.title_text_color_dark) : Color.parseColor("#FF333333");
        setTitleColor(textDefaultColor);

        //status bar
        if (readApp.isDarkMode) {
            setStatusBar(STATUS_BAR_DARK);
        } else {
            ScreenUtils.setLightStatusBar(this);
        }
        setToolbarBackgroundColor(bgColor, true, readApp.isDarkMode ? getResources().getColor(R.color.title_text_color_dark):Color.BLACK);
        //divider
        mLineV.setBackgroundColor(readApp.isDarkMode ? getResources().getColor(R.color.item_divider_color_dark_2) : Color.parseColor("#ededed"));
        //back
        img_left_navagation_back.setImageDrawable(getResources().getDrawable(R.drawable.new_title_imagebtn_back));
        img_left_navagation_back.setColorFilter(readApp.isDarkMode ? getResources().getColor(R.color.title_text_color_dark) : Color.BLACK);

        int statusHeight = ScreenUtils.getStatusBarHeight(mContext);
        // Worked example: with statusHeight 60 and halving on, the padding is 30, but both heights
        // below still add the full 60 to toolbar_height.
        int statusBarHeight = DeviceUtils.shouldHalveStatusBar() ? (statusHeight / 2) : statusHeight;
        mToolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toorbar_back_lay.getLayoutParams();
        ViewGroup.LayoutParams toorbarLayoutParams = mToolbar.getLayoutParams();
        layoutParams.height = (int) (getResources().getDimension(R.dimen.toolbar_height) + statusHeight);
        toorbarLayoutParams.height = layoutParams.height;
        toorbar_back_lay.setLayoutParams(layoutParams);
        mToolbar.setLayoutParams(toorbarLayoutParams);

        loadingView.setIndicatorColor(themeColor);
        right_submit.setVisibility(View.VISIBLE);
        right_submit.setText(getString(R.string.activites_right_submit));
        // The grey colour stands until the page sends setTopTitle action 3, which switches the
        // button to themeColor.
        this.right_submit.setTextColor(Color.parseColor("#A1A1A1"));
        right_submit.setBackgroundColor(bgColor);

        tv_home_title.setVisibility(View.VISIBLE);
        tv_home_title.setText(ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jubao + "内容");
        frameLayout.addView(webView);
        HashMap<String, String> userInfoMap = AccountInfoHelper.getUserInfo();

        // Without a column, the path is uid_target_targetId_targetType. For example, uid 7, target
        // "a", targetId 12 and type 3 give base/reportSubmitInfo/dzy_7_a_12_3.
        if (StringUtils.isEmpty(columnId) || "0".equals(columnId)) {
            //reportSubmitInfo/dzy_uid_target_targetId_targetType
            reportUrl = ServerConfig.getInstance().getBaseUrl() + "/" + "reportSubmitInfo/dzy" + '_' + userInfoMap.get("uid") + '_' + target + '_' + targetId + '_' + targetType;
        } else {
            // These type values and "106" produce identical URLs, with columnId in place of
            // targetId, for example dzy_7_a_5_220 for column 5.
            if ("220".equals(targetType) || "221".equals(targetType)) {
                reportUrl = ServerConfig.getInstance().getBaseUrl() + "/" + "reportSubmitInfo/dzy" + '_' + userInfoMap.get("uid") + '_' + target + '_' + columnId + '_' + targetType;
            } else if ("106".equals(targetType)) {
                reportUrl = ServerConfig.getInstance().getBaseUrl() + "/" + "reportSubmitInfo/dzy" + '_' + userInfoMap.get("uid") + '_' + target + '_' + columnId + '_' + targetType;
            } else {
                // For other types, targetId and columnId are joined with a hyphen, for example
                // dzy_7_a_12-5_3.
                reportUrl = ServerConfig.getInstance().getBaseUrl() + "/" + "reportSubmitInfo/dzy" + '_' + userInfoMap.get("uid") + '_' + target + '_' + targetId + '-' + columnId + '_' + targetType;
            }
        }
        // Drops the leading character, so "#1E88E5" is sent as "1E88E5" without a '#' that would
        // start a URL fragment.
        String themeColorHex = themeData.themeColor.substring(1, themeData.themeColor.length());
        if (!StringUtils.isEmpty(reportTitle)) { //文章有分享title
            reportTitle = StringUtils.normalize(reportTitle);
        }
        // Uri.encode percent-encodes characters such as spaces and '&', so a title cannot break
        // the query string.
        reportUrl = reportUrl + "?reportTitle=" + Uri.encode(reportTitle);
        // Resulting tail, for example: ?reportTitle=...&themeColor=1E88E5&themeGray=0&themeDark=1.
        reportUrl = reportUrl + "&themeColor=" + themeColorHex + "&themeGray=" + themeData.themeGray + "&themeDark=" + (readApp.isDarkMode ? 1 : 0);
        openFileChooserType = 1;
        if (readApp.isDarkMode) {
            frameLayout.setVisibility(View.GONE);
        }
        // The application cache is turned off unless the URL contains "sampleplatform".
        if (reportUrl != null && !reportUrl.contains("sampleplatform")) {
            webView.getSettings().setAppCacheEnabled(false);
        }
        // Pages loaded from file: URLs may not read other files or other origins.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // The page client gets the account info and targetId for its own handling of page loads.
        webView.setWebViewClient(new ReportWebViewClient(this, this.webView, mContext, getAccountInfo(), targetId));
        webView.setWebChromeClient(new ReportWebChromeClient());
        // The page reaches setTopTitle, checkIsHasWritePermissions and submitSuccess as methods of
        // window.report_app.
        webView.addJavascriptInterface(new ReportJsBridge(), "report_app");

        //初始化act回调
        initActivitiesListener();

        webView.loadUrl(reportUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
        isCheckLeftCanGoBack(true);
        // The toolbar back arrow goes through checkWebviewBack, the same path as tapping the
        // submit button in state 2.
        setLeftBackListener(new BackListener() {
            @Override
            public void onBack() {
                checkWebviewBack();
            }
        });
        initOSS();
        handler = new DialogHandler(this);
    }

    /**
     * 显示上传图片dialog
     */
    public void showUploadingDialog(String content) {
        // A destroyed or finishing activity posts nothing; handleMessage checks again, because the
        // state can change while the message waits in the queue.
        if (!this.isDestroyed() && !this.isFinishing()) {
            Message msg = handler.obtainMessage();
            msg.obj = content;
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    public void dimissMdDialog(boolean isUploadSuccess) {
        // A dismiss queued before onDestroy may run after it, when the handler is gone.
        if (handler == null) {
            return;
        }
        // The Boolean is boxed into msg.obj and unboxed by the what 2 branch.
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = isUploadSuccess;
        handler.sendMessage(msg);
    }

    @Override
    public void onStartCompressImages() {
        // Shows the dialog as soon as compression starts; it stays up until a successful dismiss.
        showUploadingDialog(getResources().getString(R.string.upload_compress_start_hint, "图片"));
    }

    @Override
    public void onCompressImagesProgress(int progress) {
        // Progress can arrive off the UI thread, so the text is built inside runOnUiThread. For
        // example, 40 gives the hint followed by "40%".
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUploadingDialog(getResources().getString(R.string.upload_ing_hint, "图片") + progress + "%");
            }
        });
    }

    @Override
    public void onEndCompressImages(LinkedHashMap<String, String> linkedHashMap) {
        // A null or empty result stops the flow here: no upload starts and the compression dialog
        // stays on screen.
        if (linkedHashMap != null && linkedHashMap.size() > 0) {
            imageUploader.uploadImages("report", "pic", linkedHashMap);
        }
    }

    @Override
    public void onStartUploadedImages() {
        showUploadingDialog(getResources().getString(R.string.upload_start_hint, "图片"));
    }

    @Override
    public void onUploadImagesProgress(int progress) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUploadingDialog(getResources().getString(R.string.upload_ing_hint2, "图片") + progress + "%");
                // The dismiss is queued after the 100% update on the same handler, so the last
                // text is applied before the dialog closes.
                if (progress == 100) {
                    dimissMdDialog(true);
                }
            }
        });
    }

    @Override
    public void onEndUploadedImages(HashMap<String, String> successMap) {
        ArrayList<String> successImages = new ArrayList<>();
        for (Map.Entry<String, String> entry : successMap.entrySet()) {
            successImages.add(entry.getValue());
            if (webView != null) {
                JSONObject data = new JSONObject();
                try {
                    data.put("type", fileType);
                    data.put("fileId", fileId);
                    data.put("url", entry.getValue());
                    String eventStr = "javascript: setSubmitFile(" + data.toString() + ")";
                    // DeviceUtils decides whether the load must be moved to the UI thread;
                    // otherwise it runs on the callback's thread.
                    if (DeviceUtils.needRunOnUiThread()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(eventStr, WebViewUtils.getRefererHeaders(webView.getUrl()));
                            }
                        });
                    }else {
                        webView.loadUrl(eventStr, WebViewUtils.getRefererHeaders(webView.getUrl()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.log(TAG_LOG, "oss图片地址：" + successImages.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the login hand-off once after returning to the screen and clears the flag so it
        // does not repeat.
        if(isLoginReturn){
            postUserInfoToHtml();
            isLoginReturn = false;
        }
        this.webView.onResume();
        // Restarts JavaScript timers, which resumeTimers controls for all WebViews in the process,
        // not just this page.
        this.webView.resumeTimers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is the one passed to forResult in openImagePicker. Only a non-null
        // intent is processed; resultCode is not checked.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            // With single selection the list normally holds one item, but every entry is
            // processed.
            selectedMedia = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
            imagePaths.clear();
            for (LocalMedia media : selectedMedia) {
                String path = "";
                // On Android Q and later the picker's copied path is used instead of the original
                // media path.
                if (DeviceUtils.isAndroidQ()) {
                    path = media.getAndroidQToPath();
                } else {
                    path = media.getPath();
                }
                imagePaths.add(path);
            }
            uploadSelectedImages();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //上传用户选择的图片
    private void uploadSelectedImages() {
        // A new uploader is built per pick with this activity as its listener. The callback bodies
        // do nothing, so the outcome reaches the page only through onEndUploadedImages.
        imageUploader = new ImageUploader(mContext, this, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean isSuccess) {

            }

            public void handleSuccess(Boolean isSuccess) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((Boolean) result);
            }
        });
        uploading = true;
        final HashMap<String, String> images = new HashMap<>();
        // Each path is both key and value, so picking the same path twice leaves one entry.
        for (int i = 0; i < imagePaths.size(); i++) {
            images.put(imagePaths.get(i), imagePaths.get(i));
        }
        imageUploader.setSelectedFiles(images);
    }

    //webviewJavascriptInterface
    public class ReportJsBridge {
        public ReportJsBridge() {
        }

        @JavascriptInterface
        public void setTopTitle(final int action, final String title) {
            if (activitesListener != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        activitesListener.onTopTitleChanged(webView, action, title);
                    }
                });

            }
        }

        @JavascriptInterface
        public void checkIsHasWritePermissions(final String fileType, final String fileId) {
            if (activitesListener != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        activitesListener.onCheckWritePermissions(fileType, fileId);
                    }
                });
            }
        }

        //提交成功
        @JavascriptInterface
        public void submitSuccess(boolean isSuccess) {
            // A true value switches the screen to its submitted state; false changes nothing.
            if (activitesListener != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        activitesListener.onSubmitSuccess(isSuccess);
                    }
                });
            }
        }
    }

    //登录回调set
    public void postUserInfoToHtml() {
        // Clears the flag even when called directly, so onResume does not run it a second time.
        isLoginReturn = false;
        // Does nothing unless wxLoginEnabled is set; the page's WebView is passed so WxAuthHelper
        // can act on it.
        if (LoginConfig.wxLoginEnabled)
            WxAuthHelper.getInstance().authorize(this, null, this.webView, null, false);
    }

    public void applyTopTitle(int action, String title) {
        // Unknown actions are ignored. For example, setTopTitle(3, "") followed by a tap on the
        // button runs reportSubmit(), while action 2 makes the same tap navigate back.
        if (action == 1) {
            //set title  左边文字
            setTitle(title);
        } else if (action == 2) {
            //set rightTitle 右边文字 发布
            this.submitState = action;
            right_submit.setText(title);
        } else if (action == 3) {
            this.submitState = action;
            right_submit.setTextColor(themeColor);
        }

    }

    /**
     * Swaps the error layout for the page frame; in grey mode the error image is greyed as well.
     */
    public void showError(boolean isShow) {
        if (isShow) {
            layoutError.setVisibility(View.VISIBLE);
            if (themeData.themeGray == 1) {
               ErrorViewHelper.applyGray(viewErrorIv);
            }
            this.frameLayout.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(View.GONE);
            this.frameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy. The uploader and the pending handler
        // messages are cleared afterwards, so no queued dialog update runs against a destroyed
        // activity.
        onDestroyWebViewX5(frameLayout, webView);
        super.onDestroy();
        if (imageUploader != null) {
            imageUploader.release();
            imageUploader = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType netType) {

    }

    @Override
    public void onNetDisConnect() {

    }

    @OnClick({R.id.baoliao_save})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.baoliao_save) {
            if (submitState == 2) {
                checkWebviewBack();
            } else if (submitState == 3) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    this.submitReport();
                } else {
                    ToastUtils.show(getResources().getString(R.string.network_error));
                }
            }
        }
    }


}
