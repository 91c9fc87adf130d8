/*
 * Shows a web page, either an invite-code page or an article, in a WebView that is built in code,
 * with a native toolbar or bottom bar for comments, praise, collect and share. getBundleExtras
 * must run before initView. It reads the extras into fields, builds the page URL and creates
 * detailPresenter, which initView then dereferences. initView sets up the WebView and its clients
 * and appends theme parameters, and initData loads the URL. The page reaches native code through
 * intercepted links ("checkuserlogin", "userShare"). Native code answers by running the page's
 * JavaScript functions userCodeFromClient, inviteSuccess and InitGetData, and login results arrive
 * through onResume and EventBus subscribers.
 */
package com.galvovex.dezhouyun.home.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.base.BaseWebview;
import com.galvovex.dezhouyun.bean.EventResponse;
import com.galvovex.dezhouyun.bean.QRCodeBean;
import com.galvovex.dezhouyun.comment.ui.CommentActivity;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.AuthEvent;
import com.galvovex.dezhouyun.common.ColumnNavigator;
import com.galvovex.dezhouyun.common.MapUtil;
import com.galvovex.dezhouyun.common.WebViewCustomClient;
import com.galvovex.dezhouyun.common.WebViewUtils;
import com.galvovex.dezhouyun.jifenMall.CreditActivity;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.newsdetail.bean.ArticalStatCountBean;
import com.galvovex.dezhouyun.newsdetail.model.ArticleCountModel;
import com.galvovex.dezhouyun.newsdetail.model.CollectModel;
import com.galvovex.dezhouyun.newsdetail.model.PraiseModel;
import com.galvovex.dezhouyun.newsdetail.model.RefreshEvent;
import com.galvovex.dezhouyun.util.BitmapUtils;
import com.galvovex.dezhouyun.util.InputHelper;
import com.galvovex.dezhouyun.util.NetworkUtils;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.widget.NewShareAlertDialogRecyclerview;
import com.galvovex.dezhouyun.widget.TypefaceTextView;
import com.google.gson.Gson;

import g5.AppConfig;

import i6.LoginNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import tools.DeviceUtils;
import tools.Logger;

import org.greenrobot.eventbus.ThreadMode;

import t5.ArticlePresenter;
import t5.ArticleStatView;

import u6.ServerConfig;
import u6.ShareManager;

import v3.CommentCommitPresenter;

import x3.CommentCommitView;

import app.wechatauth.WxAuthHelper;

import y9.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import z4.ClickGuard;

import a3.TrackerEvent;

import p6.DetailView;

import callback.ResponseCallback;

import y5.ScoreTaskBridge;

import com.galvovex.dezhouyun.welcome.presenter.LoginEventPresenter;

/**
 *
 * 邀请码
 */
public class HomeInviteCodeWebViewActivity extends BaseActivity implements ArticleStatView, CommentCommitView, DetailView {

    /**
     * Attached to the ask-plus comment field only in ask-plus mode; commitAskPlusComment uses it
     * to hide the keyboard.
     */
    private InputHelper inputHelper;
    /**
     * Created in getBundleExtras, attached and asked for stats in initView, and released in
     * onDestroy; its results come back through getArticleStatCount.
     */
    private ArticlePresenter detailPresenter;
    /**
     * Created lazily in onDestroy, and only when forced tracking is switched on in the config.
     */
    LoginEventPresenter trackerPresenter;
    /**
     * Taken from the "news_id" extra, but replaced by a numeric "magic_window_id" extra when one
     * is present.
     */
    int newsId;
    /**
     * Kept as a string and parsed to int only when a comment is sent or the comment screen is
     * opened.
     */
    String articleType;
    /**
     * When true, every exit path calls fromGetuiFinish instead of finish.
     */
    private boolean isFromGetui;
    String newsTitle;
    private String columnName;
    /**
     * The URL actually loaded: the extras URL or a built fallback, plus appended device and theme
     * parameters.
     */
    private String url;
    /**
     * The URL before any parameters are appended; after getBundleExtras it serves only logging and
     * the empty-URL fallback check.
     */
    private String originalUrl;
    private String leftImageUrl;
    private String sharePic;
    /**
     * The flags pick the bottom bar and the default URL; isAsk is tested first, so it wins when
     * both are 1.
     */
    private int isAsk, isAskPlus;
    private String newsAbstract;

    /**是否已赞、点赞数*/
    private boolean isPraised = false;
    /**
     * Seeded from "countPraise"; it is used as the base count when the praise response reports
     * zero.
     */
    private int praiseCount = 0;
    /**
     * Set when the page asks for login and the user is a guest; onResume consumes it to reload the
     * invite URL for the new account.
     */
    private boolean waitingForLogin;
    /**
     * Latched to true by the first onPageFinished that sees no error, and reset only by the retry
     * click.
     */
    private boolean pageLoaded = false;
    /**
     * Set by onReceivedError; while it is true the pageLoaded latch cannot be set, so the error
     * layout stays up.
     */
    private boolean loadError = false;
    private boolean isMall = false;
    /**
     * Only the value "1" switches to the invite toolbar layout; any other value, including a
     * missing extra, shows the article bottom bar.
     */
    private String isInviteCode="0";
    private int discussClosed = 0;//0表示评论功能开启，1表示关闭
    private int commentCount=0;//获取评论总数
    /**
     * Parsed from the current ask-plus page URL; commitAskPlusComment requires it to be greater
     * than zero.
     */
    private int askPlusQid;
    public String columnFullName;
    /**
     * Epoch seconds at initView; onDestroy subtracts it from the end time to report the view
     * duration.
     */
    long viewStartTime;
    /**
     * The account invite code sent to the page, normalised so that null or the text "null" becomes
     * an empty string.
     */
    String accountInviteCode;
    /**
     * Built in initView rather than inflated from the layout, added to flHomeWebviewActivity, and
     * torn down through onDestroyWebView.
     */
    private BaseWebview webView;
    @BindView(R.id.fl_home_webview_activity)
    FrameLayout flHomeWebviewActivity;
    @BindView(R.id.img_right_submit)
    ImageView imgRightSubmit;
    @BindView(R.id.home_service_activity_toobar)
    LinearLayout home_service_activity_toobar;
    @BindView(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;//进度条
    @BindView(R.id.layout_error)
    LinearLayout layoutError;
    @BindView(R.id.view_error_iv)
    ImageView errorIv;

    @BindView(R.id.tv_detail_comment_num)
    public TypefaceTextView commentNumTV;//评论数

    @BindView(R.id.img_btn_comment_publish)
    public ImageButton commontBtn;//发表评论
    @BindView(R.id.img_detail_praise)
    public ImageButton praiseBtn;//点赞按钮
    /**
     * Comes from the "inviteCode" extra and is passed to the login screen when the page asks for
     * login.
     */
    public String inviteUserCode;

    @BindView(R.id.img_detail_praise_cancle)
    public ImageButton praiseCancleBtn;//取消点赞
    @BindView(R.id.tv_detail_praise_num)
    public TypefaceTextView praiseNumTV;//点赞数
    @BindView(R.id.img_btn_detail_collect)
    public ImageButton collectBtn;//收藏
    @BindView(R.id.img_btn_detail_collect_cancle)
    public ImageButton collectCancleBtn;//取消收藏
    @BindView(R.id.img_btn_detail_share)
    public ImageButton shareBtn;//分享


    @BindView(R.id.ll_detail_bottom)
    View llDetailBottom;
    @BindView(R.id.content_botom)
    LinearLayout content_botom;

    //askPlus
    @BindView(R.id.layout_ask_plus_detail_bottom)
    View layoutAskPlusDetailBottom;
    @BindView(R.id.img_askplus_detail_back)
    ImageView imgAskPlusDetailBack;
    @BindView(R.id.img_askplus_detail_share)
    ImageView imgAskPlusDetailShare;
    @BindView(R.id.img_askplus_detail_commit_comment)
    ImageView imgAskPlusDetailCommitComment;
    @BindView(R.id.edit_askplus_detail_comment)
    EditText editAskPlusDetailComment;

    /**
     * Created only in ask-plus mode, so commitAskPlusComment relies on that branch having run.
     */
    public CommentCommitPresenter commitCommentPresenterIml;

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        // The extras column name is the initial title; onReceivedTitle may later replace it with
        // the page title.
        return columnName;
    }

    @Override
    public boolean canBackFinish() {
        return false;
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
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_invite_code;
    }


    @Override
    protected void onResume() {
        // When the user comes back from the login screen that a "checkuserlogin" link opened, the
        // invite page is rebuilt for the new account; otherwise the page is asked to refresh its
        // data.
        super.onResume();
        if (waitingForLogin && AppConfig.isLoggedIn && getAccountInfo() != null) {
            Account targetAccount = getAccountInfo();
            String inviteCode = targetAccount.inviteCode;
            int inviteNum = targetAccount.getInviteNum();
            // The origin code falls back to readApp.inviteCode only while it is blank, so the
            // first value seen stays fixed on later resumes.
            if (StringUtils.isBlank(readApp.inviteOriginCode))readApp.inviteOriginCode=readApp.inviteCode;
            // The URL is the helper's invite URL plus "&inviteCode=" and the origin code; for
            // example, origin "ABC" ends the URL with "&inviteCode=ABC".
            String targetUrl = AccountInfoHelper.buildInviteUrl(inviteCode, inviteNum)+"&inviteCode="+readApp.inviteOriginCode;
            url=targetUrl;
            currentUrl = targetUrl;
            // Cleared before loading so that the next resume takes the refresh branch instead of
            // rebuilding again.
            waitingForLogin = false;
            // The referer headers come from the WebView's current URL, so the new page sees the
            // page it replaced as its referer.
            webView.loadUrl(targetUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
        } else {
            if (webView!=null)
            webView.loadUrl("javascript:InitGetData()");
        }
        // webView is used here without the null check made above, so it is assumed to exist once
        // initView has run.
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * Opens CreditActivity with the given URL in the "url" extra; an empty or null URL does
     * nothing.
     */
    public void getHomeMallUrl(String mallUrl) {
        if (!StringUtils.isEmpty(mallUrl)) {
            Intent intent = new Intent();
            intent.setClass(HomeInviteCodeWebViewActivity.this, CreditActivity.class);
            intent.putExtra("url", mallUrl);
            startActivity(intent);
        }
    }

    public void getMalllUrlInfo() {
    }

    @Override
    protected void onDestroy() {
        // Clears the flag that initView sets while this screen is open.
        readApp.isOpenWebView = false;
        if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
            if (trackerPresenter==null)trackerPresenter = new LoginEventPresenter();
            // Both ends of the duration are in seconds; for example, start 1000 and end 1060
            // report a duration of "60".
            long viewEndTime = System.currentTimeMillis()/1000;
            String xyParams = "{\"news_id\":\""+newsId+"\",\"news_view_start\":\""+viewStartTime+"\",\"news_view_duration_end\":\""+viewEndTime+"\",\"news_view_duration\":\""+(viewEndTime-viewStartTime)+"\"}";
            trackerPresenter.trackEvent("news_page_view", xyParams);
        }

        // The WebView is detached and destroyed before super.onDestroy runs.
        onDestroyWebView(flHomeWebviewActivity,webView);
        super.onDestroy();
        // Matches the register call in initView, so the subscriber methods stop receiving events.
        EventBus.getDefault().unregister(this);
        if (detailPresenter != null) detailPresenter.release();
    }

    @Override
    protected void initView() {
        // A global close-all-comments check overrides the per-article discussClosed value that
        // getBundleExtras read.
        if (checkCloseAllComment())discussClosed=1;
        viewStartTime =System.currentTimeMillis()/1000;
        readApp.isOpenWebView = true;
        // The presenter must be attached before loadArticle so that the stats callback reaches
        // this view.
        detailPresenter.attachView(this);
        detailPresenter.loadArticle(String.valueOf(newsId));
        // On a white toolbar background the title is recoloured with dialogColor so it stays
        // visible.
        if (Color.parseColor(ReaderApplication.getInstace().configBean.TopOldSetting.toolbar_bg) == getResources().getColor(R.color.white)) {
            ((TextView) findViewById(R.id.tv_home_title)).setTextColor(dialogColor);
        }

        // The "?" check picks the separator. substring(1) drops the first character of themeColor;
        // for example, "#1A2B3C" becomes "1A2B3C". themeDark is 1 in dark mode and 0 otherwise.
        if (url.contains("?")) {//拼接主题颜色
            url += "&themeColor=" + themeData.themeColor.substring(1, themeData.themeColor.length())+ "&themeGray="+themeData.themeGray+"&themeDark="+(readApp.isDarkMode?1:0);
        } else {
            url += "?themeColor=" + themeData.themeColor.substring(1, themeData.themeColor.length())+ "&themeGray="+themeData.themeGray+"&themeDark="+(readApp.isDarkMode?1:0);
        }
        // currentUrl is what a successful comment commit reloads, so it starts as the full themed
        // URL.
        currentUrl=url;
        Logger.info("HomeInviteCodeWebViewActivity ", originalUrl + "");
        Logger.info("HomeInviteCodeWebViewActivity ", "m_url:" + url);

        setStatusBar();

        // In invite mode the top toolbar replaces the article bottom bar; the two are always shown
        // as opposites.
        if("1".equalsIgnoreCase(isInviteCode)){
            content_botom.setVisibility(View.GONE);
            home_service_activity_toobar.setVisibility(View.VISIBLE);
        }else {
            content_botom.setVisibility(View.VISIBLE);
            home_service_activity_toobar.setVisibility(View.GONE);

        }

        // A closed discussion hides the comment button and count with INVISIBLE, so they keep
        // their space in the row.
        if (discussClosed==1) {
            commontBtn.setVisibility(View.INVISIBLE);
            commentNumTV.setVisibility(View.INVISIBLE);
        }else {
            commontBtn.setVisibility(View.VISIBLE);
            // With comments open, the count is shown only when the config value isShowDiscussCount
            // is "1".
            if ("1".equals(readApp.configBean.DetailsSetting.isShowDiscussCount)) {
                commentNumTV.setVisibility(View.VISIBLE);
            } else {
                commentNumTV.setVisibility(View.GONE);
            }
        }


        imgRightSubmit.setVisibility(View.VISIBLE);
        // The right-hand button acts as a close button and is tinted with iconColor.
        imgRightSubmit.setImageDrawable(BitmapUtils.tintDrawable(getResources().getDrawable(R.drawable.icon_close),ColorStateList.valueOf(iconColor)));

        // isAsk and the default case use the standard bottom bar; ask-plus uses its own bar with a
        // comment field.
        if (isAsk==1){
            if (llDetailBottom!=null)llDetailBottom.setVisibility(View.VISIBLE);
            if (layoutAskPlusDetailBottom!=null)layoutAskPlusDetailBottom.setVisibility(View.GONE);
        }else if(isAskPlus==1){
            if (llDetailBottom!=null)llDetailBottom.setVisibility(View.GONE);
            if (layoutAskPlusDetailBottom!=null)layoutAskPlusDetailBottom.setVisibility(View.VISIBLE);
            // In ask-plus mode the comment field and send button start hidden; onPageFinished
            // shows them once the user has navigated below the root column page.
            if (editAskPlusDetailComment!=null)editAskPlusDetailComment.setVisibility(View.INVISIBLE);
            commitCommentPresenterIml=new CommentCommitPresenter(this,this);
            imgAskPlusDetailCommitComment.setVisibility(View.GONE);
            imgAskPlusDetailShare.setVisibility(View.VISIBLE);
            inputHelper = InputHelper.attach(editAskPlusDetailComment);
        }else {
            if (llDetailBottom!=null)llDetailBottom.setVisibility(View.VISIBLE);
            if (layoutAskPlusDetailBottom!=null)layoutAskPlusDetailBottom.setVisibility(View.GONE);
        }
        // Checked first because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The WebView uses mContext and is added to the container near the end of this method,
        // after all settings and clients are in place.
        webView=new BaseWebview(mContext);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        if (DeviceUtils.isDebuggable()) {
            ApplicationInfo appInfo = getApplicationInfo();
            boolean isDebuggable = (0 != (appInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE));
            if (isDebuggable) {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }

        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Test mode widens mixed content from compatibility mode to always allowing it.
        if (DeviceUtils.isInTestMode()) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setSavePassword(false);
        // These names are removed so that no script bridge objects other than the one added below
        // are reachable from the page.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");
        // The page can call the ScoreTaskBridge object under the name "myScoreTask".
        webView.addJavascriptInterface(new ScoreTaskBridge(this, null), "myScoreTask");

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        // Pages loaded from file URLs may not read other files or reach other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDatabaseEnabled(true);
        String dir = getFilesDir().getAbsolutePath();

        // DOM storage is needed by pages that keep their state in localStorage.
        webSettings.setDomStorageEnabled(true);//打开DOM全局存储

        webView.setScrollbarFadingEnabled(false);// no auto hide
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// Adjust cell phone screen
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);// Save data form
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " xkyApp");
        webSettings.setUserAgentString(WebViewUtils.buildUserAgent());
        if (readApp.isDarkMode){
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webView.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
        }
        // When the page reports scanned QR data, ScanQrUrlData resolves it. A non-empty result
        // list is shown in a dialog, and the chosen entry opens as a new web page with an empty
        // title and sharing hidden. Failures are only logged.
        webView.setReturnScanQrCodeData(new BaseWebview.ScanQrListener() {
            @Override
            public void onScanQrCodeData(String type, String data) {
                ScanQrUrlData("dzy", type, data, new ResponseCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showFailure(errorMsg);
                    }

                    @Override
                    public void onSuccess(String status) {
                        handleSuccess(status);
                    }

                    public void showFailure(String errorMsg) {
                        Logger.info("qrcode", "onFail：" + errorMsg);
                    }

                    public void handleSuccess(String status) {
                        List<QRCodeBean.ListBean> listBean = getScanQrJson2Str(status);
                        if (listBean != null && listBean.size() > 0) {
                            showScanDialog(mContext, listBean, new ShareResultListener() {
                                @Override
                                public void onResult(String data) {
                                    Logger.info("qrcode", "ScanQrResult data:" + data);

                                    if (!StringUtils.isEmpty(data)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", data);
                                        bundle.putString("title", "");
                                        bundle.putBoolean("isShowShare", false);
                                        ColumnNavigator.openWebPage(mContext, bundle);
                                    }
                                }
                            });

                        }

                    }
                });
            }
        });
        // The client gets the share image (sharePic if set, else leftImageUrl), the news id as
        // text and the column name.
        webView.setWebViewClient(new WebViewCustomClient(!StringUtils.isEmpty(sharePic) ? sharePic : leftImageUrl, null, "", newsId + "", "0", columnFullName, ReaderApplication.getInstace().getApplicationContext(), this) {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                Logger.info("onPageFinished11111111111", pageUrl);
                // Only ask-plus pages track the question id and toggle the comment input;
                // canGoBack() being true means the user has left the root column page.
                if (isAskPlus==1) {
                    if (webView.canGoBack()) {
                        editAskPlusDetailComment.setVisibility(View.VISIBLE);
                        imgAskPlusDetailCommitComment.setVisibility(View.VISIBLE);
                        imgAskPlusDetailShare.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(pageUrl) && pageUrl.contains("askPlusColumnInfo?")) {
                            // indexOf plus 4 skips "qid=". For "…askPlusColumnInfo?qid=57" this
                            // gives "57" and then 57. Text that is not a number, or extra
                            // parameters after it, makes the parse throw and leaves 0.
                            int firstIndex = pageUrl.indexOf("qid=")+4;
                            String qidText = pageUrl.substring(firstIndex, pageUrl.length());
                            if (!StringUtils.isEmpty(qidText)) {
                                try {
                                    askPlusQid = Integer.valueOf(qidText);
                                } catch (Exception e) {
                                    askPlusQid = 0;
                                }
                            }
                        } else {
                            askPlusQid = 0;
                        }
                    } else {
                        askPlusQid = 0;
                        editAskPlusDetailComment.setVisibility(View.INVISIBLE);
                        imgAskPlusDetailCommitComment.setVisibility(View.GONE);
                        imgAskPlusDetailShare.setVisibility(View.VISIBLE);
                    }
                    // Ask-plus pages update currentUrl, so a successful comment reloads the
                    // question page the user is on.
                    currentUrl = pageUrl;
                    Logger.debug(TAG_LOG, TAG_LOG + "-qid:" + askPlusQid);
                }
            // Once the latch is set it stays set, so later errors do not bring back the error
            // layout until a retry resets both flags.
            if (!pageLoaded&&!loadError)pageLoaded=true;
            if (pageLoaded) {
                showError(false);
            } else {
                showError(true);
            }
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // The progress bar is grey under the one-key grey theme and otherwise uses the
                // theme colour parsed from its "#" string.
                if (themeData.themeGray==1) {
                    contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.one_key_grey)));
                }else {
                    contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(themeData.themeColor)));
                }
                contentInitProgressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.debug(TAG_LOG, "-onReceivedError-");
                // The error is only recorded here; onPageFinished decides whether to show the
                // error layout.
                loadError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                super.shouldOverrideUrlLoading(view, pageUrl);
                Logger.info("shouldOverrideUrlLoading11111111111", pageUrl);
                String lowerCaseLink = pageUrl.toLowerCase();
                // The login check is matched case-insensitively as a prefix, while "userShare" is
                // matched with case and anywhere in the URL.
                if (lowerCaseLink.startsWith("checkuserlogin")) {
                    if (AppConfig.isLoggedIn && getAccountInfo() != null) {//已经登录，直接调用
                        sendUserCodeToWeb();//网页判断登录状态进行调用
                    } else {//跳到登录页面
                        // Flagging the wait lets onResume rebuild the invite URL after the login
                        // screen closes.
                        waitingForLogin = true;
                        Bundle bundle = new Bundle();
                        if (inviteUserCode != null && !inviteUserCode.equals("")) {
                            bundle.putString("inviteCode", inviteUserCode);
                        }
                        bundle.putBoolean("isdetail", true);
                        new LoginNavigator(HomeInviteCodeWebViewActivity.this, mContext, bundle);
                        ToastUtils.show(mContext.getResources().getString(R.string.please_login));
                    }
                } else if (pageUrl.contains("userShare")) {//网页内调起分享
                    // The page passes type, code and imgUrl as query parameters of the intercepted
                    // link.
                    HashMap shareParams = StringUtils.getUrlParams(pageUrl);
                    String type = MapUtil.getString(shareParams, "type");
                    String inviteCode = MapUtil.getString(shareParams, "code");
                    String inviteImgUrl = MapUtil.getString(shareParams, "imgUrl");
                    Account accountInfo = getAccountInfo();
                    if (null != accountInfo) {
                        // The code the page sends is written into the stored account, so later
                        // sends to the page echo it back.
                        accountInfo.inviteCode = inviteCode;
                        updateAccountInfo(new Gson().toJson(accountInfo));
                    }
                    Logger.info("contains-inviteImgUrl", inviteImgUrl);
                    Logger.info("contains", pageUrl + type);
                    // The type must be present, non-empty and not the text "null" before any share
                    // starts.
                    if (type != null && !"".equals(type) && !type.equalsIgnoreCase("null")) {
                        String content = ReaderApplication.getInstace().getResources().getString(R.string.share_code_desc);
                        content = "邀请码为【" + inviteCode + "】，与好友一起下载应用，共享积分赢大礼。";
                        String title = "【掌上新闻】邀请你一起加入哦，邀请码为【" + inviteCode + "】";
                        // The shared link is built from the server base URL and the invite code,
                        // not from the current page URL.
                        String targetUrl = ServerConfig.getInstance().getBaseUrl()+"/invitecode_share?code=" + inviteCode + "&sid=dzy&sc=dzy&app=1";
                        ShareManager shareManager = ShareManager.getInstance(mContext);
                        shareManager.setParams(title, newsId + "", "0", "3");
                        shareManager.setDisplayTips(true, "");
                        // Types "1" to "7" pick the share target named in each case's trailing
                        // comment; "8" copies the link to the clipboard; any other value does
                        // nothing.
                        switch (type) {
                            case "1":
                                shareManager.share(content, title, "", inviteImgUrl, targetUrl, new WechatMoments(), newsId + "", null);//朋友圈
                                break;
                            case "2":
                                shareManager.share(content, title, "", inviteImgUrl, targetUrl, new Wechat(), newsId + "", null);//微信
                                break;
                            case "3":
                                shareManager.share(content, title, "", inviteImgUrl, targetUrl, new SinaWeibo(), newsId + "", null);//微博
                                break;
                            case "4":
                                shareManager.share(content, title, "", inviteImgUrl, targetUrl, new QZone(), newsId + "", null);//qq空间
                                break;
                            case "5":
                                shareManager.share(content, title, "", inviteImgUrl, targetUrl, new QQ(), newsId + "", null);//qq
                                break;
                            case "6":
                                shareManager.share(content, title, "", inviteImgUrl, targetUrl, new Email(), newsId + "", null);//邮件
                                break;
                            case "7":
                                shareManager.share(content, title, "", inviteImgUrl, targetUrl, new ShortMessage(), newsId + "", null);//短信
                                break;
                            case "8":   // 复制分享链接
                                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("掌上新闻", targetUrl);
                                clipboardManager.setPrimaryClip(clipData);
                                ToastUtils.show(ReaderApplication.getInstace().getResources().getString(R.string.share_title_already_copy));
                                break;
                        }

                    }
                } else {
                    webView.loadUrl(pageUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));// 返回本页面打开
                }
                return true;
            }
        });

        webView.setWebChromeClient(new ProgressTitleChromeClient());
        flHomeWebviewActivity.addView(webView);

        ImageView imgLeftNavagationBack = findViewById(R.id.img_left_navagation_back);
        imgLeftNavagationBack.setImageDrawable(BitmapUtils.tintDrawable(getResources().getDrawable(R.drawable.new_title_imagebtn_back),iconColor));
        // Back first walks the WebView history and closes the screen only when there is no page to
        // go back to.
        imgLeftNavagationBack.setOnClickListener(new View.OnClickListener() {//点击图片关闭界面
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (isFromGetui) {
                        fromGetuiFinish();
                    } else {
                        finish();
                    }
                }
            }
        });

        //设置评论、点赞字体颜色
        commentNumTV.setTextColor(dialogColor);
        praiseNumTV.setTextColor(dialogColor);

        // The comment and share buttons get a state selector built from the original icon and a
        // copy tinted with dialogColor.
        Bitmap normalComment = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_img_detail_bottom_comment_see_nomal));
        normalComment = BitmapUtils.tintBitmap(normalComment,dialogColor);
        BitmapDrawable commentDrawable = new BitmapDrawable(normalComment);
        commontBtn.setBackgroundDrawable(BitmapUtils.createSelector(mContext, getResources().getDrawable(R.drawable.ic_img_detail_bottom_comment_see_nomal), commentDrawable,commentDrawable,commentDrawable));


        Bitmap normalShare = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_img_detail_bottom_share_nomal));
        normalShare = BitmapUtils.tintBitmap(normalShare,dialogColor);
        BitmapDrawable shareDrawable = new BitmapDrawable(normalShare);
        shareBtn.setBackgroundDrawable(BitmapUtils.createSelector(mContext, getResources().getDrawable(R.drawable.ic_img_detail_bottom_share_nomal), shareDrawable,shareDrawable,shareDrawable));

    }


    /**
     * Drives the progress bar from load progress and takes the toolbar title from the page.
     */
    private class ProgressTitleChromeClient extends WebChromeClient {
        public ProgressTitleChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The tint is reapplied on every progress update; a themeGray value other than 0 or 1
            // leaves the tint as it was.
            if (themeData.themeGray==1) {
                contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.one_key_grey)));
            }else if (themeData.themeGray==0){
                contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(themeData.themeColor)));
            }
            // At 100 the bar hides, and under the grey theme the page is greyed through
            // js2JavaDocumentOneKeyGray.
            if (newProgress == 100) {
                contentInitProgressbar.setVisibility(View.GONE);
                if (HomeInviteCodeWebViewActivity.this.themeData.themeGray==1) {
                    js2JavaDocumentOneKeyGray(view);
                }
            } else {
                contentInitProgressbar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Blank titles and titles that contain "http" are ignored, so a raw URL never replaces
            // the toolbar title.
            if (!StringUtils.isBlank(title))
                if (!title.contains("http"))
                    setTitle(title);
        }
    }


    @OnClick({R.id.lldetail_back, R.id.img_right_submit, R.id.layout_error,R.id.img_btn_commont_viewer, R.id.img_btn_comment_publish,R.id.img_detail_praise, R.id.img_detail_praise_cancle, R.id.img_btn_detail_collect, R.id.img_btn_detail_collect_cancle, R.id.img_btn_detail_share,
            R.id.img_askplus_detail_back, R.id.img_askplus_detail_share, R.id.img_askplus_detail_commit_comment
    })
    public void onClick(View view) {
        // Most cases return early on a fast repeat click; the close button and the ask-plus send
        // button skip that guard.
        switch (view.getId()) {
            case R.id.layout_error:
                if (ClickGuard.isFastClick()) return;
                // Both flags are reset so that the reload can latch pageLoaded again, then
                // initData reloads the URL and the error layout hides at once.
                loadError = false;
                pageLoaded = false;
                initData();
                showError(false);
                break;
            case R.id.lldetail_back:
                if (ClickGuard.isFastClick()) return;
                if (webView.canGoBack()) {
                    webView.goBack();// 返回前一个页面
                } else if (!webView.canGoBack()) {
                    if (isFromGetui) {
                        fromGetuiFinish();
                    } else {
                        finish();
                    }
                }

                break;
            case R.id.img_right_submit:
                if (isFromGetui) {
                    fromGetuiFinish();
                } else {
                    finish();
                }
                break;
            case R.id.img_btn_comment_publish:
                if (ClickGuard.isFastClick()) return;
                gotoCommentActivity(true);
                break;
            case R.id.img_btn_commont_viewer:
                if (ClickGuard.isFastClick()) return;
                gotoCommentActivity(false);
                break;
            case R.id.img_detail_praise:
                if (ClickGuard.isFastClick()) return;
                // A praise request is sent only when isPraised is false.
                if (!isPraised) {
                    priseOperator(true);
                }
                break;
            case R.id.img_detail_praise_cancle:
                if (ClickGuard.isFastClick()) return;
                // priseOperator(false) sends no request and only shows the already-praised
                // message.
                priseOperator(false);
                break;
            case R.id.img_btn_detail_collect:
                if (ClickGuard.isFastClick()) return;
                collectOperator(true);
                break;
            case R.id.img_btn_detail_collect_cancle:
                if (ClickGuard.isFastClick()) return;
                collectOperator(false);
                break;
            case R.id.img_btn_detail_share:
                if (ClickGuard.isFastClick()) return;
                shareShow();
                break;
            case R.id.img_askplus_detail_back://askplus
                if (ClickGuard.isFastClick()) return;
                if (isFromGetui) {
                    fromGetuiFinish();
                } else {
                    finish();
                }
                break;
            case R.id.img_askplus_detail_commit_comment:
                commitAskPlusComment();
                break;
            case R.id.img_askplus_detail_share:
                if (ClickGuard.isFastClick()) return;
                shareShowAskPlus();
                break;
            default:
                break;
        }
    }

    /**
     * An empty comment shows the no_comment toast, and a qid of 0 or less shows askplus_error.
     * Guests post as the base_mobile_user string with user id "-1".
     */
    private void commitAskPlusComment() {
        String commentContent = editAskPlusDetailComment.getText().toString().trim();
        if (!StringUtils.isEmpty(commentContent)) {
            if (askPlusQid > 0) {
                String userID, userName;
                if (getAccountInfo() != null) {
                    userID = getAccountInfo().getUid() + "";
                    userName = AppConfig.getUserConfig().userName;
                } else {
                    userName = getString(R.string.base_mobile_user);
                    userID = "-1";
                }
                inputHelper.hideSoftInput();
                // The question id goes in as the root id with source type 4; articleType is parsed
                // from its string extra.
                HashMap commentMap = getCommintCommentMap(askPlusQid, newsTitle, commentContent, 4, Integer.valueOf(articleType), userID, userName);
                // The result comes back through isCommitCommentSucess.
                commitCommentPresenterIml.commitComment(commentMap);//提交评论：
            } else {
                ToastUtils.show(getResources().getString(R.string.askplus_error));
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.no_comment));
        }
    }

    /**
     * The "topic" key carries the encoded title and the "content" key carries the comment body
     * passed in as topic; sid is fixed to "dzy".
     */
    public HashMap getCommintCommentMap(int commentID, String newsTitle, String topic, int sourceType, int articleType, String userID, String userName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", "dzy");
        map.put("rootID", commentID + "");
        map.put("sourceType", sourceType + "");
        map.put("articleType", articleType + "");
        map.put("topic", StringUtils.encodeTopic(newsTitle));
        map.put("content", topic);

        map.put("userID", userID);
        map.put("userName", userName);
        return (HashMap) map;
    }

    @Override
    public void isCommitCommentSucess(String status, String targetId, boolean isSuccess, int commentStrategy) {
        if (isSuccess) {
            if (commentStrategy != -1 && commentStrategy == 1) {
                ToastUtils.show(getResources().getString(R.string.commit_success_noAudit));
            } else {
                ToastUtils.show(getResources().getString(R.string.commit_success));
            }
            webView.loadUrl(currentUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
            editAskPlusDetailComment.setText("");
        }
    }

    /**
     * signNumber "6" collects and "7" removes the collect; the tracker event is prepared before
     * the request so the callback can complete it.
     */
    private void requestCollect(final String signNumber) {
        if (AppConfig.isLoggedIn) {
            final TrackerEvent event = new TrackerEvent();
            event.setTitle(newsTitle);
            event.setColumn(columnFullName);
            event.setUrl(getDetailLink());
            event.setNewsId(newsId+"");

            ArticleCountModel.getInstance().submitAction(newsId + "", "0", signNumber, "0", new ResponseCallback<EventResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(EventResponse errorResponse) {
                    showFailure(errorResponse);
                }

                @Override
                public void onSuccess(EventResponse responseBean) {
                    handleSuccess(responseBean);
                }

                public void showFailure(EventResponse errorResponse) {
                    ToastUtils.show(getResources().getString(R.string.collect_fail));
                }

                public void handleSuccess(EventResponse responseBean) {
                    boolean result = responseBean.isSuccess();
                    // For a collect, the button follows the server result and the local
                    // CollectModel is updated only on success. An uncollect always resets the
                    // button and the local record.
                    if ("6".equalsIgnoreCase(signNumber)) {
                        showCollectBtn(result);
                        if (result) CollectModel.getInstance().collect(newsId + "", newsTitle, newsAbstract, !StringUtils.isEmpty(sharePic) ? sharePic : leftImageUrl, getDetailLink());
                        event.setCollect(true);
                        ToastUtils.show(result ? getResources().getString(R.string.collect_success) : getResources().getString(R.string.collect_fail));
                    } else if ("7".equalsIgnoreCase(signNumber)) {
                        showCollectBtn(false);
                        CollectModel.getInstance().uncollect(newsId + "");
                        ToastUtils.show(getResources().getString(R.string.collect_cancle));
                        event.setCollect(false);

                    }
                    // The tracker manager is optional and is skipped when null.
                    if (ReaderApplication.getInstace().trackerManager != null)
                        ReaderApplication.getInstace().trackerManager.trackCollect(event);
                }
            });
        } else {
            // Guests are sent to the login screen and no request is made.
            new LoginNavigator(this, mContext, null);
        }
    }


    @Override
    public void getArticleStatCount(ArticalStatCountBean articalStatCountBean) {
        if (articalStatCountBean != null) {
            commentNumTV.setText(String.valueOf(articalStatCountBean.getCountDiscuss()));
            praiseNumTV.setText(String.valueOf(articalStatCountBean.getCountPraise()));
            isPraised = articalStatCountBean.getIsPraise() == 1;
            showCollectBtn(articalStatCountBean.getIsCollect() == 1);
            // A locally recorded praise overrides the server flag and bumps praiseCount, from 0 to
            // 1 or up by one, which is the base used later for the displayed count.
            if (PraiseModel.getInstance().isPraised(newsId + "")) {
                isPraised = true;
                if (praiseCount == 0) praiseCount = 1;
                else praiseCount++;
            }
            showPriseBtn(isPraised);//点赞状态
            // Guests have no server collect state, so the local CollectModel decides the button.
            if (!AppConfig.isLoggedIn) {
                showCollectBtn(CollectModel.getInstance().isCollected(newsId + ""));//收藏状态
            }
        }
    }

    @Override
    protected void initData() {
        if (commentCount>0)commentNumTV.setText(commentCount + "");
       webView.loadUrl(url, WebViewUtils.getRefererHeaders(webView.getUrl()));
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void getData(RefreshEvent event) {
        if (event != null && event.isLoginSuccess) {
            sendUserCodeToWeb();
        } else {
            if (getAccountInfo() != null) {
                if (getAccountInfo().getuType() > 0) {
                    if (StringUtils.isEmpty(getAccountInfo().getMobile())) {
                        if (ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isBingPhone", true);
                            bundle.putBoolean("isChangePhone", false);
                            new LoginNavigator(this, mContext, bundle, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sticky events are removed after handling so they are not redelivered to later subscribers or
     * after re-registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void LoginSuccess(AuthEvent.LoginEvent loginEvent) {
        sendUserCodeToWeb();
        EventBus.getDefault().removeStickyEvent(loginEvent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void RedirectEvent(AuthEvent.RedirectAuthEvent redirectEvent) {
        sendUserCodeToWeb();
        EventBus.getDefault().removeStickyEvent(redirectEvent);
    }

    /**
     * Passes the invite activation result and code to the page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void RedirectEvent(AuthEvent.InviteRedirectEvent authEvent) {
        sendInviteSuccessToWeb(authEvent.success, authEvent.inviteCode);
        EventBus.getDefault().removeStickyEvent(authEvent);
    }

    /**
     * getAccountInfo() must not be null here, because targetAccount is dereferenced without a
     * check. The page receives the uid and the normalised invite code, then WxAuthHelper.authorize
     * runs against this WebView.
     */
    private void sendUserCodeToWeb() {
        Account targetAccount = getAccountInfo();
        targetAccount.userID = targetAccount.getUid() + "";
        Logger.info("loadHtmlActiveAlertDialog", "loadHtmlActiveAlertDialog : " + targetAccount);
        Logger.info("newsdetail loadHtmlActiveAlertDialog:", targetAccount.toString());
        final int uid = targetAccount.getUid();
        accountInviteCode = targetAccount.inviteCode;
        // For example, invite code "null" and uid 123 produce userCodeFromClient('123','').
        if (accountInviteCode == null || "null".equalsIgnoreCase(accountInviteCode)) {
            accountInviteCode = "";
        }
        // WebView calls must run on the main thread, and this method can be reached from the link
        // handler as well as event callbacks.
        runOnUiThread(new Runnable() {
            public void run() {
                Logger.info("newsdetail runOnUiThread:",accountInviteCode+" : "+uid);
                webView.loadUrl("javascript: userCodeFromClient('" + uid + "','" + accountInviteCode + "')", WebViewUtils.getRefererHeaders(webView.getUrl()));
            }
        });
        WxAuthHelper.getInstance().authorize(this, webView, null, null, false);
    }

    /**
     * Like sendUserCodeToWeb, this needs a non-null account. Success calls inviteSuccess with a
     * message and the code, failure calls inviteSuccess with no arguments, and both then push the
     * user code. The two runnables run in posting order.
     */
    private void sendInviteSuccessToWeb(final boolean success, String inviteCode) {

        Account targetAccount = getAccountInfo();
        targetAccount.userID = targetAccount.getUid() + "";
        Logger.info("loadHtmlActiveAlertDialog", "loadHtmlActiveAlertDialog : " + targetAccount);
        Logger.info("newsdetail loadHtmlActiveAlertDialog:", targetAccount.toString());
        final int uid = targetAccount.getUid();
        accountInviteCode = targetAccount.inviteCode;
        if (accountInviteCode == null || "null".equalsIgnoreCase(accountInviteCode)) {
            accountInviteCode = "";
        }
        final String finalInviteCode = inviteCode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info("newsdetail loadHtmlRegistActiveAlertDialog", success+"");
                if (success) {
                    webView.loadUrl("javascript: inviteSuccess('\"邀请码激活成功 \"','" + finalInviteCode + "')", WebViewUtils.getRefererHeaders(webView.getUrl()));
                } else {
                    webView.loadUrl("javascript: inviteSuccess()", WebViewUtils.getRefererHeaders(webView.getUrl()));
                }
            }
        });

        runOnUiThread(new Runnable() {
            public void run() {
                Logger.info("newsdetail runOnUiThread:",accountInviteCode+" : "+uid);
                webView.loadUrl("javascript: userCodeFromClient('" + uid + "','" + accountInviteCode + "')", WebViewUtils.getRefererHeaders(webView.getUrl()));
            }
        });
        WxAuthHelper.getInstance().authorize(this, webView, null, null, false);
    }


    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showNetError() {

    }

    public void showException(String msg) {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The theme colour is set first because the URL parameters below are built from it.
        if (ReaderApplication.getInstace().configresponse.theme.themeColor != null) {//主题色
            themeData.themeColor = ReaderApplication.getInstace().configresponse.theme.themeColor;
        }
        columnName = extras.getString("columnName");
        url = extras.getString("url");
        originalUrl = url;
        isMall = extras.getBoolean("isMall");
        // The presenter is created here, so this method must run before initView attaches it.
        detailPresenter = new ArticlePresenter(this);
        detailPresenter.init();
        newsTitle = extras.getString("news_title");
        newsId = extras.getInt("news_id");
        articleType = extras.getString("article_type");
        isAsk = extras.getInt("isAsk");
        isAskPlus = extras.getInt("isAskPlus");
        String magicWindowId = extras.getString("magic_window_id");
        // A non-empty magic window id that is not the text "null" replaces newsId; it must parse
        // as an integer.
        if (magicWindowId != null && !magicWindowId.equalsIgnoreCase("null") && magicWindowId.length() > 0) {
            newsId = Integer.parseInt(magicWindowId);
        }
        // Ask pages always load link_detail and ask-plus pages load askPlusColumn, with "&uid="
        // added when an account exists. Other pages keep the extras URL and fall back to
        // link_detail when it is empty.
        if (isAsk==1){
            url = ServerConfig.getInstance().getBaseUrl() + "/" + "link_detail?newsid=" + newsId + "_dzy";
            originalUrl = url;
        }else if (isAskPlus==1){
            url = ServerConfig.getInstance().getBaseUrl() + "/" + "askPlusColumn?newsid=" + newsId + "_" + "dzy"+(getAccountInfo()==null?"":("&uid="+getAccountInfo().getUid()));
            originalUrl = url;
        }else if(originalUrl==null||originalUrl.equals("")){
            url = ServerConfig.getInstance().getBaseUrl() + "/" + "link_detail?newsid=" + newsId + "_dzy";
            originalUrl = url;
        }

        // Vote topic pages also get the device id and uid from AccountInfoHelper, using "?" or "&"
        // as the separator.
        if(url!=null && url.contains("voteTopicDetail")){
            Map<String, String > deviceParams=AccountInfoHelper.getUserInfo();
            if(url.contains("?")){
                url+="&xky_deviceid="+deviceParams.get("deviceID")+"&uid="+deviceParams.get("uid");
            }else{
                url+="?xky_deviceid="+deviceParams.get("deviceID")+"&uid="+deviceParams.get("uid");
            }
        }

        // themeColor and themeGray are appended only when the URL does not already contain them.
        if (!StringUtils.isBlank(url)) {//拼接主题和灰度参数
            if (!url.contains("themeColor"))url+="&themeColor="+themeData.themeColor.substring(1,themeData.themeColor.length());
            if (!url.contains("themeGray"))url+="&themeGray="+themeData.themeGray;
        }

        newsAbstract = extras.getString("news_abstract");
        leftImageUrl = extras.getString("leftImageUrl");
        // Defaults to an empty string so that the share-image checks fall through to leftImageUrl.
        sharePic = extras.getString("share_pic", "");
        isInviteCode=extras.getString("isInviteCode");
        // initView may still force this to 1 when all comments are closed.
        discussClosed=extras.getInt("discussClosed");
        commentCount=extras.getInt("countComment");
        praiseCount=extras.getInt("countPraise");
        columnFullName=extras.getString("columnFullName");
        isFromGetui=extras.getBoolean("isFromGeTui",false);
        inviteUserCode=extras.getString("inviteCode");
    }



    @Override
    public void leftMoveEvent() {

    }

    @Override
    public void rightMoveEvent() {
        // The right swipe closes the screen the same way the close button does.
        if (isFromGetui) {
            fromGetuiFinish();
        } else {
            finish();
        }
    }

    /**
     * The page reloaded after a comment commit; it is set in initView, onResume and ask-plus
     * onPageFinished.
     */
    private String currentUrl = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first. Only the fromGetuiFinish branch returns true;
        // every other path returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() ) {
            webView.goBack();
        } else {
            if (isFromGetui) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    fromGetuiFinish();
                    return true;
                }
            } else {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
                    finish();
                }
            }
        }
        return false;
    }


    /**
     * The shared link is always the column page for newsId, whatever page is open, and no dialog
     * appears without a title.
     */
    public void shareShowAskPlus() {
        Logger.info("LinkAdnAdvShareShow", newsTitle + originalUrl);
        String targetLink = ServerConfig.getInstance().getBaseUrl() + "/askPlusColumn?newsid=" + newsId + "_dzy";
        if (!StringUtils.isEmpty(newsTitle) && !StringUtils.isEmpty(targetLink)) {
            NewShareAlertDialogRecyclerview dialog = new NewShareAlertDialogRecyclerview(mContext, newsTitle, -1, columnFullName, newsAbstract, "0", "-1", !StringUtils.isEmpty(sharePic) ? sharePic : leftImageUrl, targetLink, newsId + "", newsId + "", null, null);
            dialog.initShare(this, false, 12);
            dialog.setShareType("4");
            dialog.initDialog();
            dialog.show();
        }
    }

    /**
     * article collection
     */
    public void collectOperator(boolean iscollect) {
        // Guests are sent to login; requestCollect makes the same check again.
        if (AppConfig.isLoggedIn) {
            if (iscollect) {//---收藏
                 requestCollect("6");
            } else {//---取消收藏
                requestCollect("7");
            }
        } else {
            new LoginNavigator(this, mContext, null);
        }
    }

    /**
     * article praise
     */
    public void priseOperator(boolean ispraise) {
        // Sends action "2" for this news id; the false branch makes no request and only shows the
        // already-praised toast.
        if (ispraise) {
            ArticleCountModel.getInstance().submitAction(newsId + "", "0", "2", "0", new ResponseCallback<EventResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(EventResponse errorResponse) {
                    showFailure(errorResponse);
                }

                @Override
                public void onSuccess(EventResponse responseBean) {
                    handleSuccess(responseBean);
                }

                public void showFailure(EventResponse errorResponse) {
                }

                public void handleSuccess(EventResponse responseBean) {
                    if (responseBean != null && responseBean.isSuccess()) {
                        showPriseBtn(true);
                        PraiseModel.getInstance().addPraise(newsId + "");
                        ToastUtils.show(getResources().getString(R.string.prise_sucess));
                        try {
                            int praiseCountData = responseBean.getCountPraise();
                            // A zero count in the response falls back to the local count plus one;
                            // for example, praiseCount 5 shows 6.
                            if (praiseCountData==0)praiseCountData=praiseCount+1;
                            praiseNumTV.setText(StringUtils.formatCount(praiseCountData));
                            TrackerEvent event = new TrackerEvent();
                            event.setTitle(newsTitle);
                            event.setColumn(columnFullName);
                            event.setUrl(url);
                            event.setNewsId(newsId+"");
                            if (ReaderApplication.getInstace().trackerManager != null)
                                ReaderApplication.getInstace().trackerManager.trackPraise(event);
                        } catch (Exception e) {
                            // showFailure is empty, so errors in this block are silently dropped.
                            showFailure(null);
                        }
                    } else {
                        showFailure(null);
                    }
                }
            });

        }else {
            ToastUtils.show(getResources().getString(R.string.had_prise));
        }
    }


    public void shareShow() {
        Logger.info("LinkAdnAdvShareShow", newsTitle + originalUrl);
        String targetLink = getDetailLink();
        // A missing title or the text "null" is replaced by the WebView page title before the
        // check below.
        if (newsTitle == null || "".equals(newsTitle) || newsTitle.equalsIgnoreCase("null")) {
            newsTitle = webView.getTitle();
        }
        if (!StringUtils.isEmpty(newsTitle) && !StringUtils.isEmpty(targetLink)) {
            NewShareAlertDialogRecyclerview dialog = new NewShareAlertDialogRecyclerview(
                    mContext, newsTitle, -1,
                    columnFullName, newsAbstract, "0", "-1",
                    !StringUtils.isEmpty(sharePic) ? sharePic : leftImageUrl,
                    targetLink, newsId + "", newsId + "",
                    null, null);
            dialog.initShare(this, false, 12);
            dialog.setShareType("4");
            dialog.initDialog();
            dialog.show();
        }
    }

    /**
     * Builds the canonical detail link; newsId 42 gives base + "/link_detail?newsid=42_dzy".
     */
    private String getDetailLink() {
        return ServerConfig.getInstance().getBaseUrl() + "/link_detail?newsid=" + newsId + "_dzy";
    }

    /**
     * 转到评论界面
     */
    public void gotoCommentActivity(boolean iswriteComment) {
        Intent intentComment = new Intent();
        if (AppConfig.isLoggedIn || readApp.configBean.DetailsSetting.isOpenNotLoggedInCommitComment) {
            if (getAccountInfo() != null) {
                if (getAccountInfo().getuType()>0) {
                    if (StringUtils.isEmpty(getAccountInfo().getMobile())) {
                        if (ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isBingPhone", true);
                            bundle.putBoolean("isChangePhone", false);
                            new LoginNavigator(this, mContext, bundle, true);
                            return;
                        }
                    }
                }
            }
            intentComment.setClass(mContext, CommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("shareUrl", getDetailLink());
            bundle.putBoolean("isInput", iswriteComment);//跳入评论列表或者编辑评论界面
            bundle.putInt("newsid", newsId);
            bundle.putString("topic", newsTitle);
            bundle.putInt("sourceType", 0);
            try {
                // If articleType is missing or not a number, the key is simply left out of the
                // bundle.
                bundle.putInt("articleType", Integer.parseInt(articleType));
            } catch (Exception e) {
            }
            intentComment.putExtras(bundle);
            startActivity(intentComment);
        } else {
            ToastUtils.show(mContext.getResources().getString(R.string.please_login));
            new LoginNavigator(this, mContext, null);
        }

    }


    @Override
    public void onNetDisConnect() {

    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }



    /**
     * The error layout and the WebView container are always shown as opposites; under the grey
     * theme the error image is desaturated with saturation 0.
     */
    public void showError(boolean isVisibily) {
        if (isVisibily) {
            layoutError.setVisibility(View.VISIBLE);
            if (themeData.themeGray == 1) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                errorIv.setColorFilter(filter);
            }
            flHomeWebviewActivity.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(View.GONE);
            flHomeWebviewActivity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String errorMsg) {

    }

    /**
     * Exactly one of the two praise buttons is visible, and the cancel button's icon is re-tinted
     * with dialogColor on every call.
     */
    public void showPriseBtn(boolean isPraised) {
        praiseBtn.setVisibility(!isPraised ? View.VISIBLE : View.GONE);
        praiseCancleBtn.setVisibility(isPraised ? View.VISIBLE : View.GONE);
        Bitmap praisedIcon = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_img_detail_bottom_dianzan_press));
        praisedIcon = BitmapUtils.tintBitmap(praisedIcon,dialogColor);
        BitmapDrawable praisedDrawable = new BitmapDrawable(praisedIcon);
        praiseCancleBtn.setBackgroundDrawable(praisedDrawable);
    }

    /**
     * Exactly one of the two collect buttons is visible, and the cancel button gets the tinted
     * pressed icon each time.
     */
    public void showCollectBtn(boolean isCollect) {
        collectBtn.setVisibility(!isCollect ? View.VISIBLE : View.GONE);
        collectCancleBtn.setVisibility(isCollect ? View.VISIBLE : View.GONE);
        Bitmap collectedIcon = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_img_detail_bottom_collect_press));
        collectedIcon = BitmapUtils.tintBitmap(collectedIcon,dialogColor);
        BitmapDrawable collectedDrawable = new BitmapDrawable(collectedIcon);
        collectCancleBtn.setBackgroundDrawable(collectedDrawable);
    }

}
