/*
 * Intercepts page navigations in a Tencent X5 WebView and turns recognised URLs into native
 * actions: sharing, reporting the device location to the page, saving and reporting invite codes,
 * opening credits screens, returning a signed account token, launching map apps, the dialer,
 * payment apps and other external intents. shouldOverrideUrlLoading tests the URL against a fixed
 * sequence of substring and prefix checks. The first match handles it and usually returns true so
 * the WebView does not load it, and unmatched URLs go to the superclass. Results reach the page by
 * loading "javascript:" URLs that call getAccountTokenSign, getLocationInfo or startH5Location,
 * sent with referer headers from WebViewUtils. Several branches cast the stored activity to
 * BaseActivity and are gated on ReaderApplication's privacy-agreement flag.
 */
package com.galvovex.dezhouyun.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.jifenMall.CreditActivity;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.util.AppInstallUtils;
import com.galvovex.dezhouyun.util.CityUtil;
import com.galvovex.dezhouyun.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import g5.AppConfig;
import network.HttpClient;
import security.SignUtils;
import tools.DeviceUtils;
import tools.Logger;
import u6.ServerConfig;
import callback.ResponseCallback;
import y9.ToastUtils;

public abstract class WebViewCustomClient2 extends WebViewClient {

    /**
     * Used to start intents, read resources and check installed packages; the activity field is
     * used separately for casts and permission checks.
     */
    private Context context;

    /**
     * The userShare, sendCode and activateInvite branches cast this to BaseActivity without an
     * instanceof check, so those URLs need a BaseActivity here.
     */
    private Activity activity;
    private boolean pending = false;
    /**
     * Passed as the share channel to StringUtils.handleShare for appShare URLs; it stays "0" when
     * the two-argument constructor is used.
     */
    private String channelId = "0";

    public WebViewCustomClient2(Context context, Activity activity) {
        this.context = context;
        setActivity(activity);
    }

    public WebViewCustomClient2(Context context, Activity activity, String channelId) {
        this.context = context;
        this.channelId = channelId;
        setActivity(activity);
    }


    /**
     * Can replace the activity after construction; every later interception uses the replacement.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }


    /**
     * Branch order matters because the tests overlap. For example, a URL containing both
     * "userShare" and "sendCode" is only handled by the userShare branch.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
        // Without privacy agreement, the URL is consumed and only the dialog is shown. The share
        // is not replayed after the user agrees, so the page has to trigger it again.
        if (!StringUtils.isEmpty(url) && url.contains("xkyapp://appShare?")) {//分享
            if (!ReaderApplication.getInstace().isAgreePrivacy && activity instanceof BaseActivity) {//未同意隐私协议

                ((BaseActivity) activity).showPrivacyDialog();
                ((BaseActivity) activity).setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                    @Override
                    public void onResult(boolean isAgree) {
                        ((BaseActivity) activity).materialPrivacyDialog = null;
                        // On agreement, the SDKs are initialised and the phone-state permission is
                        // checked. On refusal, nothing else happens.
                        if (isAgree) { //true为同意，false为不同意
                            //同意后的相关操作
                            ((BaseActivity) activity).initSDKMethod();
                            ((BaseActivity) activity).checkReadPhoneStatusPermissions();
                        }
                    }
                });
                return true;
            }
            StringUtils.handleShare(context, channelId, url, webView);
            return true;
        }

        // Both sides are lowercased, so "GETLOCATIONINFO" or "getlocationinfo" anywhere in the URL
        // also matches.
        if (!StringUtils.isEmpty(url) && url.toLowerCase().contains("getLocationInfo".toLowerCase())) {//判断，h5要求APP提供定位信息

            //1、判断隐私协议是否已同意
            if (!ReaderApplication.getInstace().isAgreePrivacy) {//未同意隐私协议
                // If privacy is not agreed and the activity is not a BaseActivity, nothing is
                // shown and control drops to the final return true.
                if (activity instanceof BaseActivity) {

                    ((BaseActivity) activity).showPrivacyDialog();
                    ((BaseActivity) activity).setmOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                        @Override
                        public void onResult(boolean isAgree) {
                            ((BaseActivity) activity).materialPrivacyDialog = null;
                            if (isAgree) { //true为同意，false为不同意
                                //同意后的相关操作
                                ((BaseActivity) activity).initSDKMethod();
                                ((BaseActivity) activity).checkReadPhoneStatusPermissions();
                            }
                        }
                    });
                    return true;
                }
            } else if (ReaderApplication.getInstace().configBean.OverallSetting.open_location_permission) {//app setting 中打开了定位权限开关
                //2、判断权限书否已列出
                int locationPermission = activity.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,
                        activity.getPackageName());
                int locationPermissionB = activity.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, activity.getPackageName());
                //3、判断是否已获取定位权限
                if (locationPermission != PackageManager.PERMISSION_GRANTED || locationPermissionB != PackageManager.PERMISSION_GRANTED) {//未获取定位权限

                    ReaderApplication myApplication = ReaderApplication.getInstace();
                    String rationale = context.getResources().getString(R.string.home_location);
                    myApplication.checkPrivacyAndStartPermissionRequest((BaseActivity) activity, rationale, new ReaderApplication.PermissionCallback() {
                        @Override
                        public void onResult(boolean success) {
                            //调用定位
                            if (success) {
                                requestLocation(webView);
                            }
                        }
                    }, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);


                } else {//已获取定位权限
                    //调用定位
                    if (ReaderApplication.getInstace().configBean.OverallSetting.open_location_permission) {//app setting 中打开了定位权限开关
                        // Repeats the same switch test that already selected this branch.
                        requestLocation(webView);
                    }
                }

            } else {
                Logger.info("shouldOverrideUrlLoading", "H5获取APP的定位信息，用户拒绝了定位权限权限2");
            }
            // Location URLs are always consumed, whatever the outcome, so the WebView never
            // navigates to them.
            return true;
        }

        // The type, code and imgUrl query values come from StringUtils.getUrlParams. The code is
        // stored as the account's inviteCode before any share decision.
        if (url.contains("userShare")) { //跳转到邀请好友页面
            HashMap<String, String> mapResult = StringUtils.getUrlParams(url);
            String platform = MapUtil.getString(mapResult, "type");
            String code = MapUtil.getString(mapResult, "code");


            String imgUrl = MapUtil.getString(mapResult, "imgUrl");//邀请的图标
            Account currentAccount = ((BaseActivity) activity).getAccountInfo();
            if (currentAccount != null) {
                currentAccount.inviteCode = code;
                // The account is saved back as its Gson JSON form, so the new invite code persists
                // through updateAccountInfo.
                String accStr = new Gson().toJson(currentAccount);
                ((BaseActivity) activity).updateAccountInfo(accStr);
            }
            Logger.info("contains-inviteImgUrl", imgUrl);
            Logger.info("contains", url + platform);

            // A share happens only for a non-empty type that is not the text "null" in any case.
            // For example, type=NULL saves the code but shares nothing.
            if (platform != null && !"".equals(platform) && !platform.equalsIgnoreCase("null")) {
                String title = "示例应用";
                String shareCodeStr = String.format(ReaderApplication.getInstace().getResources().getString(R.string.share_code_desc), title, code);
                // For code=AB12, this gives the base URL followed by
                // "/invitecode_share?code=AB12&sid=dzy&sc=dzy&app=1". The type value is used as
                // the share channel.
                String hostUrl = ServerConfig.getInstance().getBaseUrl() + "/invitecode_share?code=" + code + "&sid=dzy&sc=dzy&app=1";
                StringUtils.handleShare(context, platform, hostUrl, webView);


            }
            return true;
        }


        if (url.contains("webjifen")) {//打开积分商城页面
            Intent intent = new Intent();
            intent.setClass(activity, CreditActivity.class);
            activity.startActivity(intent);
            return true;
        }
        // Opens the rules page inside the app through ColumnNavigator, passing the page URL and a
        // column title.
        if (url.contains("jifenrule")) {//跳转到积分规则页面
            String jifenRule = ServerConfig.getInstance().getBaseUrl() + "/uc/ruleDefine?sc=dzy";
            Bundle bundle = new Bundle();
            bundle.putString("url", jifenRule);
            bundle.putString("columnName", context.getString(R.string.home_jifen_rule_tips));

            ColumnNavigator.openWebPage(context, bundle);

            return true;
        }
        // Only saves a non-empty code as the account's invite code; no share follows.
        if (url.contains("sendCode")) {//调用反查邀请吗
            HashMap<String, String> mapResult = StringUtils.getUrlParams(url);
            String code = MapUtil.getString(mapResult, "code");
            if (code != null && code.length() > 0) {
                Account currentAccount = ((BaseActivity) activity).getAccountInfo();
                if (currentAccount != null) {
                    currentAccount.inviteCode = code;
                    String accStr = new Gson().toJson(currentAccount);
                    ((BaseActivity) activity).updateAccountInfo(accStr);
                }
            }
            return true;
        }
        // Reports the current uid as a string. Without a logged-in account, the URL is still
        // consumed and nothing is reported.
        if (url.contains("activateInvite")) {//注册成功后，愿意邀请成功
            Account currentAccount = ((BaseActivity) activity).getAccountInfo();
            if (currentAccount != null) {
                AccountReporter.getInstance().activateInvite(currentAccount.getUid() + "");
            }
            return true;
        }
        // H5 请求带签名的账号 token
        if (url.toLowerCase().contains("getaccounttokensign".toLowerCase()) && AppConfig.enableAccountTokenSign) {
            try {
                String urlStr = URLDecoder.decode(url, "UTF-8");
                String[] urls = urlStr.split("//\\?");
                String query = "";
                if (urls.length > 1) {
                    query = urls[1];
                }
                String param = StringUtils.getParamValue(query, "str");
                // The token is fetched only when the page currently shown passes
                // WebViewUtils.isAppPage. In either case the URL is consumed at the return below.
                if (WebViewUtils.isAppPage(webView.getUrl()))
                HttpClient.getInstance().getAccountToken(new ResponseCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String tokenResult) {


                        try {
                            // The token is signed with the page-supplied value, and both are
                            // returned to the page as {sign, token} through getAccountTokenSign.
                            String result = SignUtils.sign(tokenResult, param);
                            JSONObject tokenObj = new JSONObject();
                            tokenObj.put("sign", result);
                            tokenObj.put("token", tokenResult);
                            String tag = "javascript: getAccountTokenSign('" + tokenObj.toString() + "')";
                            Logger.debug("WebViewCustomClient", "getAccountTokenSign:" + tag);
                            webView.loadUrl(tag, WebViewUtils.getRefererHeaders(webView.getUrl()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return super.shouldOverrideUrlLoading(webView, url);
            }

        }

        // The androidamap test runs first, so a URL containing both schemes is treated as "gaode".
        String mapType = "";
        if (!StringUtils.isEmpty(url)) {

            if ((url.contains("baidumap://") || url.contains("androidamap://"))) {
                if (url.contains("androidamap")) {
                    mapType = "gaode";
                } else if (url.contains("baidumap")) {
                    mapType = "baidu";
                }
                if (!mapType.equals("")) {
                    String keyword = null;
                    try {
                        double lon = 0, lat = 0;
                        String mapUrl;

                        if (mapType.equalsIgnoreCase("baidu")) {//百度地图
                            String keywordName = "query=";
                            int keywordIndex = url.indexOf(keywordName), keywordEnd = url.indexOf("&", keywordIndex);
                            String keywordStr = keywordIndex < 0 ? "" : url.substring(keywordIndex, keywordEnd < 0 ? url.length() : keywordEnd);
                            // Rewrites any "%" not followed by two hex digits as "%25" so
                            // URLDecoder does not throw. For example, "100%" becomes "100%25",
                            // which decodes back to "100%".
                            String keywordStrTmp = keywordStr.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                            keyword = URLDecoder.decode(keywordStrTmp, "UTF-8");
                            mapUrl = url.replace(keywordStr, keyword) + context.getPackageName();
                        } else {


                            String keywordName = "&keywords=";//替换变量
                            int keywordIndex = url.indexOf(keywordName);
                            int keywordIndexB = url.indexOf("amap" + keywordName);
                            int keywordIndexC = url.indexOf("keywords=");
                            // The slice runs from "&keywords=" up to "&dev". If either is missing
                            // or they are out of order, substring throws and the catch below falls
                            // back to default loading.
                            String keywordStr = url.substring(keywordIndex, url.indexOf("&dev"));
                            String keywordStrTmp = keywordStr.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                            keyword = URLDecoder.decode(keywordStrTmp, "UTF-8");
                            mapUrl = url.replace(keywordStr, keyword);
                        }
                        // If the map app is missing or cannot be started, the page is asked to
                        // locate on its own through startH5Location.
                        if (launchMapApp(mapUrl, keyword, mapType, lat, lon, "我的位置", "目的地")) {
                            return true;
                        } else {
                            if (webView != null) {
                                webView.loadUrl("javascript: startH5Location()", WebViewUtils.getRefererHeaders(webView.getUrl()));
                                return true;
                            }
                        }

                        // Reached only when webView is null after a failed launch.
                        return super.shouldOverrideUrlLoading(webView, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                }

            }
        }
//        H5调用电话
        if (!StringUtils.isEmpty(url) && url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // From Android 9, starting an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK throws, so the flag is added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
//        调用微信
        if(url.startsWith("weixin://wap/pay?") ||
                url.startsWith("weixin") ||url.startsWith("wechat")) {
            try {
                boolean isInstalled = AppInstallUtils.isAppInstalled(context, "com.tencent.mm");
                if (!isInstalled) {
                    ToastUtils.show("未检测到微信客户端，请安装后重试。");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    if (DeviceUtils.needNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }

            } catch (Exception e) {
                ToastUtils.show("未检测到微信客户端，请安装后重试。");
            }
            return true;
        }

//        支付宝
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                boolean isInstalled = AppInstallUtils.isAlipayInstalled(context);
                if (!isInstalled) {
                    ToastUtils.show("未检测到支付宝客户端，请安装后重试。");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    if (DeviceUtils.needNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }

            } catch (Exception e) {
                ToastUtils.show("未检测到支付宝客户端，请安装后重试。");
            }
            return true;
        }
        // Any other URL that StringUtils.shouldOpenExternally accepts goes to the system as
        // ACTION_VIEW. If the launch fails, the WebView loads the URL itself instead.
        if (StringUtils.shouldOpenExternally(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (DeviceUtils.needNewTaskFlag()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return super.shouldOverrideUrlLoading(webView, url);
            }
            return true;
        } else
            return super.shouldOverrideUrlLoading(webView, url);
    }


    /**
     * Returns silently unless both location permissions are held and a WebView exists. The page
     * receives values read from CityUtil when the locate callback fires; the Address argument
     * itself is not read.
     */
    private void requestLocation(final WebView webView) {//获取定位
        try {
            if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) return;
            if (webView == null) return;
            LocationManager.getInstance().requestLocation(context, new LocationManager.LocationCallback() {
                @Override
                public void onLocated(Address addresInfo) {
                    try {

                        JSONObject tokenObj = new JSONObject();

                        double latJs = CityUtil.getLatitude();
                        double lonJs = CityUtil.getLongitude();
                        String cityJs = CityUtil.getCity();
                        String provinceJs = CityUtil.getProvince();
                        String addrJs = CityUtil.getAddress();
                        long timestampJs = System.currentTimeMillis();

                        // These keys are always sent as empty strings.
                        String redius = "";
                        String regionJs = "";
                        String accuracyJs = "";
                        // time and timestamp carry the same millisecond value, for example
                        // "123456" for both.
                        String timeJs = timestampJs + "";
                        String speedJs = "";
                        tokenObj.put("lat", "" + latJs);
                        tokenObj.put("lon", "" + lonJs);
                        tokenObj.put("redius", redius);
                        tokenObj.put("province", provinceJs);
                        tokenObj.put("city", cityJs);
                        tokenObj.put("region", regionJs);
                        tokenObj.put("addr", addrJs);
                        tokenObj.put("speed", speedJs);
                        tokenObj.put("accuracy", accuracyJs);
                        tokenObj.put("time", timeJs);
                        tokenObj.put("timestamp", timeJs);

                        // The JSON is passed to the page's getLocationInfo function inside a
                        // single-quoted string.
                        String tag = "javascript: getLocationInfo('" + tokenObj.toString() + "')";
                        webView.loadUrl(tag, WebViewUtils.getRefererHeaders(webView.getUrl()));


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    /**
     * Returns false when the target package is absent or startActivity throws, which lets the
     * caller fall back to page-side location. The package is chosen by whether mapType contains
     * "baidu".
     */
    private boolean launchMapApp(String url, String keyword, String mapType, double latitude, double logitude, String cname, String beginCname) {
        String uriString = "";
        String packageName = mapType.contains("baidu") ? "com.baidu.BaiduMap" : "com.autonavi.minimap";
        boolean isInstalled = AppInstallUtils.isAppInstalled(context, packageName);
        if (isInstalled) {
            try {
                Intent intent = new Intent();
                // An empty url builds a default URI from the keyword. Only the non-baidu default
                // sets an explicit package, VIEW action and DEFAULT category.
                if (StringUtils.isEmpty(url)) {
                    if (mapType.contains("baidu")) {
                        uriString = "baidumap://map/place/nearby?"
                                + keyword + "&src=" + context.getPackageName();
                    } else {
                        uriString = "androidamap://poi?sourceApplication="
                                + "softname" + keyword + "&dev=0";
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setPackage("com.autonavi.minimap");
                    }
                } else {
                    // A given URL is used as-is, so the intent carries only the data URI.
                    uriString = url;
                }
                intent.setData(Uri.parse(uriString));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

}
