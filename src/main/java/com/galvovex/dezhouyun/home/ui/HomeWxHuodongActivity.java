/*
 * Shows the web page of a promotional entry passed in the intent extras inside an X5 WebView, and
 * links that page to login and WeChat subscription messages. initData builds the page URL from the
 * user id, device id and theme values and loads it. HomeWxWebViewClient intercepts every
 * navigation and turns special URLs into native actions. A "sendwxsubmsg" URL starts WeChat
 * subscription authorization, and the result comes back as a sticky EventBus event. That result is
 * posted to the server through HomeWxPresenter, and the outcome reaches the page as a JavaScript
 * call. loginPending and authPending are set before the user leaves the screen and are checked in
 * onResume, which then refreshes the page or reports a missing callback.
 */
package com.galvovex.dezhouyun.home.ui;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.base.WebViewBaseActivity;
import com.galvovex.dezhouyun.common.AuthEvent;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.BaseWebChromeClient;
import com.galvovex.dezhouyun.common.WebViewCustomClient2;
import com.galvovex.dezhouyun.common.WebViewUtils;
import com.galvovex.dezhouyun.common.LocationManager;
import com.galvovex.dezhouyun.home.model.HomeWxResponse;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.util.NetworkUtils;
import com.galvovex.dezhouyun.util.InviteUrlHelper;
import com.galvovex.dezhouyun.util.UrlUtils;
import com.galvovex.dezhouyun.util.StringUtils;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wang.avi.AVLoadingIndicatorView;

import g5.AppConfig;

import i6.LoginNavigator;

import java.net.URLEncoder;
import java.util.HashMap;

import l5.HomeWxPresenter;
import security.SignUtils;

import tools.Logger;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import s5.SubMsgResultListener;

import app.wechatauth.WxAuthHelper;

import y9.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeWxHuodongActivity extends WebViewBaseActivity implements SubMsgResultListener {


    @BindView(R.id.img_left_navagation_back)
    ImageView imgLeftNavagationBack;

    @BindView(R.id.avloadingprogressbar)
    AVLoadingIndicatorView contentInitProgressbar;

    @BindView(R.id.layout_error)
    LinearLayout layoutError;

    @BindView(R.id.view_error_iv)
    ImageView errorIv;

    @BindView(R.id.fl_web_view)
    FrameLayout flWebView;

    @BindView(R.id.img_right_submit)
    ImageView imgRightSubmit;

    private String pageUrl;   //加载的URL
    /**
     * Read from the extras under "wx_activity_key". It stays null when the extra is missing or has
     * another type, and then no page is loaded and the title is empty.
     */
    private HomeWxResponse.WxListEntity wxEntry;

    /**
     * Set by the first onPageFinished that happens before any connection failure and never reset,
     * so later finishes keep hiding the error view.
     */
    private boolean pageLoaded = false;//webview的加载状态
    /**
     * Set only for connect, timeout and host-lookup errors. If it is set before a successful
     * finish, every later finish shows the error view.
     */
    private boolean pageLoadFailed = false;//webview的加载失败标记
    /**
     * Set when the page asks for login. onResume then puts the real uid into pageUrl, reloads,
     * pushes user info and clears the flag.
     */
    private boolean loginPending;//从登录返回

    // 登录者的信息
    private Account account;

    private IWXAPI wxApi;
    /**
     * True from sending the subscription request until its result event arrives. If it is still
     * true on resume and no callback was recorded, the page is told result 2.
     */
    private boolean authPending;

    /**
     * Copied from the last subscription result event and sent to the server by postSubscribeMsg.
     */
    private String openId, templateId, reserved, scene;

    //sub的Presenter
    private HomeWxPresenter presenter;


    @Override
    protected void getBundleExtras(Bundle extras) {
        try {
            // A failed cast is caught here, which leaves wxEntry null.
            wxEntry = (HomeWxResponse.WxListEntity) extras.getSerializable("wx_activity_key");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_huodong;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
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
    public boolean canBackFinish() {
        return false;
    }

    /**
     * 获取用户微信订阅授权消息结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getWxSubmsg(AuthEvent.WxSubmsgData wxSubOpenIdData) {
        if (wxSubOpenIdData != null) {
            // Clearing the flag here keeps onResume from also reporting a missing callback.
            authPending = false;
            openId = wxSubOpenIdData.openId;
            templateId = wxSubOpenIdData.templateId;
            reserved = wxSubOpenIdData.reserved;
            scene = wxSubOpenIdData.scene;
            //订阅授权后执行发送订阅消息
            postSubscribeMsg();
            EventBus.getDefault().removeStickyEvent(wxSubOpenIdData);
        }
    }


    @Override
    protected void initData() {
        // The WeChat API must exist before the page can trigger pullWxAuth.
        initWxApi();
        webView.setWebViewClient(new HomeWxWebViewClient());
        webView.setWebChromeClient(new HomeWxWebChromeClient());

        if (wxEntry != null && !StringUtils.isEmpty(wxEntry.getWxMsgUrl())) {
            pageUrl = wxEntry.getWxMsgUrl();
            account = getAccountInfo();
            // Adds "?" or "&" depending on whether the URL already has a query. A guest gets
            // uid=0, which updatePageUrlWithLogin later replaces.
            pageUrl = pageUrl + (pageUrl.contains("?") ? "&" : "?") + (account != null ? "uid=" + account.getUid() : "uid=0");
            // substring(1) drops the first character of the theme colour, so "#FF0000" becomes
            // "FF0000". For ".../act?x=1", uid 42, device id D and gray 0, the result is
            // ".../act?x=1&uid=42&deviceid=D&themeColor=FF0000&themeGray=0".
            pageUrl = pageUrl + "&deviceid=" + AccountInfoHelper.getDeviceId()
                    + "&themeColor=" + themeData.themeColor.substring(1, themeData.themeColor.length())
                    + "&themeGray=" + themeData.themeGray;
            webView.getSettings().setAppCacheEnabled(false);//关闭html5缓存
            webView.getSettings().setUserAgentString(WebViewUtils.buildUserAgent());
            webView.loadUrl(pageUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setSwipeBackEnable(false);
        imgRightSubmit.setImageDrawable(getResources().getDrawable(R.drawable.icon_close));
        imgRightSubmit.setVisibility(View.VISIBLE);
        //根据主题更新View
        imgRightSubmit.setBackgroundColor(dialogColor);
        imgLeftNavagationBack.setBackgroundColor(dialogColor);
        mToolbar.setBackgroundColor(dialogColor);
        setStatusBar();
        // The web view comes from the base class and is only placed in the container here, so it
        // must already exist when initView runs.
        flWebView.addView(webView);
        // The presenter gets this activity as its listener, so server replies come back through
        // sendWxSubMsgResult.
        presenter = new HomeWxPresenter(this, this);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick({R.id.img_left_navagation_back, R.id.img_right_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left_navagation_back:
                // Steps back in web history when it can, and reloads if the current URL contains
                // the initial page URL. Otherwise it closes the screen through normal back
                // handling.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    if (webView.getUrl().contains(pageUrl)) {
                        webView.reload();
                    }
                } else {
                    onBackPressed();
                }
                break;
            case R.id.img_right_submit:
                //返回
                onBackPressed();
                break;
        }
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }


    @Override
    protected void onDestroy() {
        onDestroyWebViewX5(flWebView, webView);
        super.onDestroy();
        // Matches the registration in initView, so the destroyed activity gets no further result
        // events.
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    @Override
    protected String ActivityTitle() {
        if (wxEntry != null && !StringUtils.isEmpty(wxEntry.getWxMsgPageTitle())) {
            return wxEntry.getWxMsgPageTitle();
        }
        return "";
    }


    @Override
    public void onNetDisConnect() {

    }

    @Override
    public void onNetConnected(NetworkUtils.NetType netType) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once after returning from the login screen: it refreshes the page with the real uid
        // and pushes user info.
        if (loginPending) {
            updatePageUrlWithLogin();
            postUserInfoToHtml();
            loginPending = false;
        }

        webView.onResume();
        webView.resumeTimers();

        // 拉起订阅授权后未收到回调，通知H5
        if (!LocationManager.getInstance().subscribeCallbackReceived && authPending) {
            notifySubmsgResult(2);
            authPending = false;
        }
    }

    //webview加载完成，则隐藏错误提示
    private class HomeWxWebViewClient extends WebViewCustomClient2 {

        private HomeWxWebViewClient() {
            super(ReaderApplication.getInstace().getApplicationContext(), HomeWxHuodongActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Once a connection failure is flagged before the first successful finish, pageLoaded
            // stays false and every finish shows the error view.
            if (!pageLoaded && !pageLoadFailed) {
                pageLoaded = true;
            }

            if (pageLoaded) {
                showError(false);
            } else {
                showError(true);
            }

            webView.canGoBack();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError(true);

            // Only these three codes mark the page as failed. Other errors show the error view,
            // but a later finish can hide it again.
            if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                pageLoadFailed = true;
            }

            Logger.e("onReceivedError1 ", errorCode + " : " + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This method returns true in every case, so the web view never navigates on its own.
            // http and https URLs are loaded explicitly with referer headers. Other URLs act as
            // commands, matched case-insensitively by substring.
            super.shouldOverrideUrlLoading(view, url);

            Logger.debug(TAG_LOG, TAG_LOG + ",url:" + url);
            if (!StringUtils.isEmpty(url)) {
                String scheme = UrlUtils.getScheme(url);
                // External schemes open through ACTION_VIEW. If no app handles one, the exception
                // is caught and the page stays as it is.
                if (UrlUtils.isExternalScheme(scheme)) {
                    Uri uri = Uri.parse(url);
                    Intent schemeIntent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(schemeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.loadUrl(url, WebViewUtils.getRefererHeaders(webView.getUrl()));
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.loadUrl(url, WebViewUtils.getRefererHeaders(webView.getUrl()));
            } else if (url.toLowerCase().contains("checkuserlogin")) {       //登录后获取用户信息
                if (getAccountInfo() == null) {
                    loginPending = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isdetail", true);
                    new LoginNavigator(HomeWxHuodongActivity.this, mContext, bundle);
                } else {
                    loginPending = true;
                    postUserInfoToHtml();
                }
            } else if (url.toLowerCase().contains("sendwxsubmsg")) {        //获取用户微信认证信息
                // Starts WeChat subscription authorization. The answer comes back through
                // getWxSubmsg, or through the missing-callback check in onResume.
                pullWxAuth();
            } else if (url.toLowerCase().contains("goshareinvitecode")) {   //跳转至邀请码页面
                webView.loadUrl(InviteUrlHelper.getInviteUrl(), WebViewUtils.getRefererHeaders(webView.getUrl()));
            } else if (url.toLowerCase().contains("gohomenews")) {
                finish();
            }
            return true;
        }
    }

    //公共代码，加载进度条
    private class HomeWxWebChromeClient extends BaseWebChromeClient {

        private HomeWxWebChromeClient() {
            super(HomeWxHuodongActivity.this);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // A progress of 100 hides the indicator. Any lower value shows it, tinted with the
            // theme dialog colour.
            if (progress == 100) {
                contentInitProgressbar.setVisibility(View.GONE);
            } else {
                contentInitProgressbar.setIndicatorColor(dialogColor);
                contentInitProgressbar.setVisibility(View.VISIBLE);
            }
        }
    }


    public void showError(boolean showError) {
        if (showError) {
            layoutError.setVisibility(View.VISIBLE);

            // In the gray theme the error image is desaturated to grayscale. The filter stays on
            // once it is set.
            if (themeData.themeGray == 1) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                errorIv.setColorFilter(filter);
            }

            flWebView.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(View.GONE);
            flWebView.setVisibility(View.VISIBLE);
        }
    }

    private void updatePageUrlWithLogin() {
        // Does nothing unless user info sync is enabled and a URL has been built, and a blank uid
        // becomes empty. For example, "...?uid=0&deviceid=D" with uid 42 becomes
        // "...?uid=42&deviceid=D" and is reloaded. A URL that already has a non-zero uid is not
        // reloaded.
        if (!StringUtils.isBlank(pageUrl) && AppConfig.userInfoSyncEnabled) {
            String uid = AccountInfoHelper.getUserInfo().get("uid");
            uid = StringUtils.isBlank(uid) ? "" : uid;
            if (!pageUrl.contains("uid=")) {
                pageUrl = pageUrl + "&uid=" + uid;
                webView.loadUrl(pageUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
            } else if (pageUrl.contains("uid=0")) {
                pageUrl = pageUrl.replace("uid=0", "uid=" + uid);
                webView.loadUrl(pageUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
            }
        }
    }

    private void postUserInfoToHtml() {
        loginPending = false;
        if (AppConfig.userInfoSyncEnabled) {
            // Passes the web view to WxAuthHelper so user info reaches the page. Nothing happens
            // when sync is disabled.
            WxAuthHelper.getInstance().authorize(this, null, webView, null, false);
        }
    }


    private void notifySubmsgResult(final int result) {
        // Guests never get a notification.
        if (getAccountInfo() != null) {
            // runOnUiThread keeps the web view call on the main thread, whatever thread the caller
            // is on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginPending = false;

                    // Result codes sent to the page: 1 means sent, 0 means failed, 2 means no
                    // WeChat callback.
                    String wxNotifyH5 = "javascript: notifyWXSubMsgSended('" + result + "')";
                    Logger.debug(TAG_LOG, TAG_LOG + ",wxNotifyH5:" + wxNotifyH5);
                    webView.loadUrl(wxNotifyH5, WebViewUtils.getRefererHeaders(webView.getUrl()));
                }
            });
        }
    }

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, readApp.configBean.thirdParam.wechat.appId, true);
        wxApi.registerApp(readApp.configBean.thirdParam.wechat.appId);
    }

    private void pullWxAuth() {
        // Set before sending, so onResume detects a return without a callback even if sendReq
        // fails.
        authPending = true;
        try {
            SubscribeMessage.Req req = new SubscribeMessage.Req();
            // Math.random() is below 1, so scene ranges from 0 to 9999.
            int randomNum = (int) (Math.random() * 10000);
            req.scene = randomNum;
            req.templateID = readApp.configBean.thirdParam.wechat.wxAppTemplateId;
            req.reserved = URLEncoder.encode(StringUtils.randomString(5), "UTF-8");
            boolean result = wxApi.sendReq(req);
            Logger.debug(TAG_LOG, TAG_LOG + ",pullWXAuth-result:" + result);
        } catch (Exception e) {
        }
    }

    //内容页接口实现发送订阅消息
    private void postSubscribeMsg() {
        // If any put throws, for example on a null wxEntry, the remaining entries are skipped, but
        // the request is still sent with the entries already filled.
        HashMap<String, String> params = new HashMap<>();
        Account user = getAccountInfo();
        final String uid = user != null ? String.valueOf(user.getUid()) : "0";
        try {
            params.put("sid", "dzy");
            params.put("uid", uid);
            params.put("wxMsgID", String.valueOf(wxEntry.getWxMsgID()));
            params.put("openid", openId);
            params.put("template_id", templateId);
            params.put("scene", scene);
            params.put("wx_appid", readApp.configBean.thirdParam.wechat.appId);
            params.put("deviceid", AccountInfoHelper.getDeviceId());
            // The signature covers a hash of the same uid and message id sent in this map.
            params.put("sign", SignUtils.sign("YOUR_SIGN_KEY", StringUtils.hash("dzy" + uid + String.valueOf(wxEntry.getWxMsgID()))));
        } catch (Exception e) {
            Logger.debug(TAG_LOG, TAG_LOG + e.getMessage());
        }
        presenter.sendWxSubMsg(params);
    }

    @Override
    public void sendWxSubMsgResult(String result) {
        try {
            JSONObject resultJson = new JSONObject(result);
            Logger.debug(TAG_LOG, TAG_LOG + ",onSuccess-result:" + resultJson.toString());
            // A missing or false "success" counts as failure, and a reply that cannot be parsed
            // also reports 0.
            if (resultJson.optBoolean("success")) {
                //实现的订阅请求成功,发送一个成功订阅标识
                ToastUtils.show("发送成功");
                notifySubmsgResult(1);
            } else {
                //实现的订阅请求失败,发送一个失败订阅标识
                ToastUtils.show(resultJson.optString("msg"));
                notifySubmsgResult(0);
            }
        } catch (Exception e) {
            notifySubmsgResult(0);
        }
    }

}
