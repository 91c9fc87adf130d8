/*
 * Intercepts URLs that a WebView is about to load and turns recognised ones into native actions
 * instead of page loads. These actions are content sharing, a signed account token handed back to
 * page script, map, dialer, payment and other app launches, points-mall pages, and saving an
 * invite code. shouldOverrideUrlLoading tests the URL against each pattern in a fixed order. It
 * returns true once a branch has handled the URL and otherwise falls back to the base
 * WebViewClient. The share values and column given to the constructor are passed unchanged to
 * StringUtils.shareFromUrl, while the activity is used for privacy dialogs, account access and
 * starting screens.
 */
package com.galvovex.dezhouyun.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.bean.Column;
import com.galvovex.dezhouyun.jifenMall.CreditActivity;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.util.AppInstallUtils;
import com.galvovex.dezhouyun.util.StringUtils;
import com.google.gson.Gson;

import java.net.URLDecoder;

import org.json.JSONObject;

import network.HttpClient;
import callback.ResponseCallback;
import g5.AppConfig;
import u6.ServerConfig;
import security.SignUtils;
import y9.ToastUtils;
import tools.DeviceUtils;
import tools.Logger;

public abstract class WebViewCustomClient extends WebViewClient {
    /**
     * Replaceable through setActivity, and must be a BaseActivity when an invite code is saved.
     */
    private Activity activity;
    private Context context;
    String shareTitle,shareContent,shareImage,shareSubtitle;//===分享相关的值
    Column column;
    String shareId;

    /**
     * Stores the share values as given, without null checks; they are only forwarded to
     * StringUtils.shareFromUrl.
     */
    public WebViewCustomClient(String shareId ,Column column,String shareSubtitle,String shareImage,String shareTitle,String shareContent,Context context,Activity activity){
        this.context=context;
        this.column=column;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImage = shareImage;
        this.shareSubtitle = shareSubtitle;
        this.shareId = shareId;
        setActivity(activity);
    }

    /**
     * Later URL handling uses whichever activity is set at the time of the call, not the one given
     * at construction.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A null or empty url skips every branch and goes straight to the base behavior.
        if (!StringUtils.isEmpty(url)) {
            // Checked before every other pattern, so a share URL never reaches a later branch, and
            // it is consumed whether or not the share happens.
            if (url.contains("xkyapp://appShare?")) {//平台内容分享
                // Without privacy consent, a BaseActivity host shows the consent dialog instead of
                // sharing. After consent it only initialises SDKs and requests the phone-state
                // permission, so the share needs another tap. A host that is not a BaseActivity
                // shares even without consent.
                if (!ReaderApplication.getInstace().isAgreePrivacy && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showPrivacyDialog();
                    ((BaseActivity) activity).setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                        @Override
                        public void onResult(boolean isAgree) {
                            ((BaseActivity) activity).materialPrivacyDialog = null;
                            if (isAgree) {
                                ((BaseActivity) activity).initSDKMethod();
                                ((BaseActivity) activity).checkReadPhoneStatusPermissions();
                            }
                        }
                    });
                } else {
                    StringUtils.shareFromUrl(context, shareSubtitle, shareImage, url, webView, column, shareTitle, shareContent, shareId);
                }
                return true;
            }

            // Handled only when AppConfig enables it; the page gets its answer through a script
            // call rather than a page load.
            if (url.toLowerCase().contains("getaccounttokensign") && AppConfig.enableAccountTokenSign) {
                    String escapedUrl = url;
                    try {
                        // A '%' not followed by two hex digits would make URLDecoder throw, so it
                        // is first escaped as %25; for example a%zz%41 becomes a%25zz%41 and
                        // decodes to a%zzA.
                        escapedUrl = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        // The decoded URL is split at the literal text //?; the part after it is
                        // the query searched for the str parameter, and without that separator the
                        // query is empty.
                        String[] params = URLDecoder.decode(escapedUrl, "UTF-8").split("//\\?");
                        String param = "";
                        if (params.length > 1)
                            param = params[1];

                       final String  signKey = StringUtils.getParamValue(param, "str");
                            // The token is requested only when the page currently shown is an app
                            // page; otherwise nothing is sent, yet the URL is still consumed.
                            if (WebViewUtils.isAppPage(webView.getUrl()))
                            HttpClient.getInstance().getAccountToken(new ResponseCallback<String>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(String token) {
                                    onToken(token);
                                }

                                @Override
                                public void onFailure(String token) {
                                    onEmpty(token);
                                }


                                // Signs the token with the page-supplied str value and calls the
                                // page's getAccountTokenSign function with a JSON object holding
                                // sign and token, sending the current page's referer headers.
                                public void onToken(String token) {
                                    try {
                                        String sign = SignUtils.sign(token, signKey);
                                        JSONObject object = new JSONObject();
                                        object.put("sign", sign);
                                        object.put("token", token);
                                        String newUrl = "javascript: getAccountTokenSign('" + object.toString() + "')";
                                        Logger.debug("WebViewCustomClient", "getAccountTokenSign");
                                        webView.loadUrl(newUrl, WebViewUtils.getRefererHeaders(webView.getUrl()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A failed token request leaves the page without any reply.
                                public void onEmpty(String token) {
                                    //to do nothing
                                }
                            });
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a decoding error, the escaped URL rather than the original is handed
                        // to the base class.
                        return super.shouldOverrideUrlLoading(webView, escapedUrl);
                    }
                }
             else if (url.contains("baidumap://") || url.contains("androidamap://")) {  //百度地图、高德地图
                // mapType always ends up set, because this branch requires one of the two schemes.
                String mapType = null;
                boolean isLaunchSuccessful = false;
                if (url.contains("androidamap")) {
                    mapType = "gaode";
                } else if (url.contains("baidumap")) {
                    mapType = "baidu";
                }
                try {
                    int startIndex;
                    int endIndex;
                    String need;
                    String keywords;
                    String mapUrl;
                    if (mapType.equalsIgnoreCase("baidu")) {
                        // For baidu, the query= segment up to the next '&' (or the URL's end) is
                        // decoded in place and the package name is appended to the end of the URL;
                        // for example ...?query=a%20b&src= becomes ...?query=a b&src= followed by
                        // the package name.
                        startIndex = url.indexOf("query=");
                        endIndex = url.indexOf("&", startIndex);
                        keywords = startIndex < 0 ? "" : url.substring(startIndex, endIndex < 0 ? url.length() : endIndex);
                        need = URLDecoder.decode(keywords.replaceAll("%(?![0-9a-fA-F]{2})","%25"), "UTF-8");
                        mapUrl = url.replace(keywords, need);
                        keywords = need;
                        mapUrl += this.context.getPackageName();
                    } else {
                        // For gaode only the last endIndex assignment counts, so the segment runs
                        // from &keywords= up to &dev. If either marker is missing, substring
                        // throws and the catch below falls back to the base behavior.
                        startIndex = url.indexOf("&keywords=");
                        endIndex = url.indexOf("amap&keywords=");
                        endIndex = url.indexOf("keywords=");
                        endIndex = url.indexOf("&dev");
                        keywords = url.substring(startIndex, endIndex);
                        need = URLDecoder.decode(keywords.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
                        mapUrl = url.replace(keywords, need);
                        keywords = need;
                    }
                    double lat = 0;
                    double lon = 0;

                    String sAddr = "我的位置";  //地址描述
                    String dAddr = "目的地";  //地址描述
                    // When the map app cannot be started, the page is asked to run its own
                    // startH5Location script instead, and the URL is still consumed.
                    isLaunchSuccessful = launchMapApp(mapUrl, keywords, mapType, lat, lon, sAddr, dAddr);
                    if (isLaunchSuccessful) {
                        return true;
                    } else {
                        if (webView != null) {
                            webView.loadUrl("javascript: startH5Location()", WebViewUtils.getRefererHeaders(webView.getUrl()));
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(webView, url);
            } else if (url.startsWith("tel:")) {  //拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                // From Android P, starting an activity from a non-Activity context without
                // FLAG_ACTIVITY_NEW_TASK throws, and context is not known to be an Activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                this.context.startActivity(intent);
                return true;
            } else if (url.startsWith("weixin://wap/pay?")||url.startsWith("weixin")||url.startsWith("wechat")) {  //微信支付
                try {
                    // The install check reports through a callback, so the URL is consumed at once
                    // and the app is opened, or a toast shown, when the result arrives.
                    AppInstallUtils.checkAppInstalled(context, "com.tencent.mm", new ResponseCallback<Boolean>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Boolean val) {
                            onChecked(val);
                        }

                        @Override
                        public void onFailure(Boolean val) {
                            onUnavailable(val);
                        }

                        public void onChecked(Boolean val) {
                            if (val) {
                                Intent wechatIntent = new Intent();
                                wechatIntent.setAction(Intent.ACTION_VIEW);
                                wechatIntent.setData(Uri.parse(url));
                                if (DeviceUtils.needNewTaskFlag()) {
                                    wechatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(wechatIntent);
                            } else {
                                ToastUtils.show("未检测到微信客户端，请安装后重试。");
                            }
                        }

                        // A failed check shows the same not-installed toast as a negative result.
                        public void onUnavailable(Boolean val) {
                            ToastUtils.show("未检测到微信客户端，请安装后重试。");
                        }
                    });
                } catch (Exception e) {
                    ToastUtils.show("未检测到微信客户端，请安装后重试。");
                }
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {  //支付宝支付
                try {
                    // This check is synchronous. A missing app and a launch exception both end in
                    // the not-installed toast, and the URL is consumed either way.
                    if (AppInstallUtils.isAlipayInstalled(context)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (DeviceUtils.needNewTaskFlag()) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } else {
                        ToastUtils.show("未检测到支付宝客户端，请安装后重试。");
                    }
                } catch (Exception e) {
                    ToastUtils.show("未检测到支付宝客户端，请安装后重试。");
                }
                return true;
            } else if (url.startsWith("upwrp://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (DeviceUtils.needNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed launch, such as no installed app handling the upwrp scheme, lets
                    // the base class process the URL.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            } else if (url.contains("webjifen")) {  // 积分商城
                // Any URL containing webjifen opens CreditActivity from the host activity instead
                // of loading the page.
                Intent mIntent = new Intent();
                mIntent.setClass(activity,
                        CreditActivity.class);
                activity.startActivity(mIntent);
                return true;
            } else if (url.contains("jifenrule")) {  // 积分规则
                Bundle bundle = new Bundle();
                // The rule page is always the configured server base URL plus a fixed path,
                // whatever else the clicked URL holds, and is titled with the home_jifen_rule_tips
                // string.
                bundle.putString("url",
                        ServerConfig
                                .getInstance()
                                .getBaseUrl() +
                                "/uc/ruleDefine?sc=dzy");
                bundle.putString("columnName",
                        context.getString(R.string.home_jifen_rule_tips));
                ColumnNavigator.openWebPage(activity, bundle);
                return true;
            } else if (url.contains("sendCode")) {  // 保存邀请码
                // Reads the code query parameter and stores it as the account's invite code. The
                // URL is consumed even when no code or no account is present.
                String params = StringUtils.getUrlQuery(url);
                String code = StringUtils.getParamValue(params, "code");
                if (code != null && code.length() > 0) {
                    Account account = ((BaseActivity) activity).getAccountInfo();
                    if (account != null) {
                        account.inviteCode = code;
                        ((BaseActivity) activity).updateAccountInfo(new Gson().toJson(account));

                    }
                }

                return true;
            } else if (StringUtils.shouldOpenExternally(url)) { //跳转第三方app
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (DeviceUtils.needNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(webView, url);
                }

            }
        }
        // Empty URLs and URLs matching no pattern end up here.
        return super.shouldOverrideUrlLoading(webView, url);
    }



    /**
     * Opens the map app whose package matches mapType, returning true only when that package is
     * installed and startActivity did not throw. A non-empty url is used as given. An empty one is
     * rebuilt from keywords, and only in that gaode case does the intent get a view action, the
     * default category and an explicit package.
     */
    private boolean launchMapApp(String url, String keywords, String mapType, double lat, double lon, String sAddr, String dAddr) {
        String mapPackage = mapType.contains("baidu") ? "com.baidu.BaiduMap" : "com.autonavi.minimap";
        if (AppInstallUtils.isAppInstalled(context, mapPackage)) {   //检测到对应地图应用,用url识别码打开
            try {
                Intent mapIntent = new Intent();
                if (StringUtils.isEmpty(url)) {
                    if (mapType.contains("baidu")) {
                        url = "baidumap://map/place/nearby?" + keywords + "&src=" + context.getPackageName();
                    } else {
                        url = "androidamap://poi?sourceApplication=softname" + keywords + "&dev=0";
                        mapIntent.setAction("android.intent.action.VIEW");
                        mapIntent.addCategory("android.intent.category.DEFAULT");
                        mapIntent.setPackage("com.autonavi.minimap");
                    }
                }
                // Only the package check above guards this launch; any exception from parsing or
                // starting makes the method return false.
                mapIntent.setData(Uri.parse(url));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(mapIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Delegates unchanged, like the older error callback above.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
