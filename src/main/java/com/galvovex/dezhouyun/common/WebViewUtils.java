/*
 * Native helpers for app web pages: host parsing, User-Agent and Referer headers, cookie injection
 * into either the X5 or the platform WebView, and a signed environment report returned to page
 * JavaScript. injectCookies gets the login cookie, either from AppConfig or from the account info
 * request, and hands it to syncCookies, which sets or clears cookies for the page host.
 * callEnvCheckResult gathers user and account fields, signs them with buildSign, and calls the
 * page callback with a Base64 payload. All members are static and read shared state from
 * ReaderApplication and AppConfig.
 */
package com.galvovex.dezhouyun.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import callback.ResponseCallback;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.memberCenter.beans.AccountBaseInfo;
import com.galvovex.dezhouyun.util.StringCodec;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.widget.ScrollWebViewX5;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import g5.AppConfig;
import tools.DeviceUtils;
import tools.Logger;
import network.HttpClient;
import u6.ServerConfig;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * WebView公用帮助类
 *
 */
public abstract class WebViewUtils {

    /**
     * 根据给定的URL，获取主机名（如https://www.baidu.com/a/b/c,获取结果为www.baidu.com）
     * @param URL URL字符串
     * @return 返回主机名
     */
    public static String extractHost(String URL){
        Pattern pattern = Pattern.compile("^http[s]?:\\/\\/(.*?)([:\\/]|$)");
        Matcher matcher = pattern.matcher(URL);
        if(matcher.find()){
            return matcher.group(1);
        }else{
            return "";
        }
    }

    /** Whether a URL is a page of the app's own hosts (its server's and the page hosts the code names): only these get the account's token and identity. */
    public static boolean isAppPage(String url) {
        // Hosts are compared exactly, so subdomains of the listed hosts and URLs with no parsable
        // host return false.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals(Uri.parse(ServerConfig.getInstance().getBaseUrl()).getHost())
                || Arrays.asList("h5.example", "h5.articles.example", "h5.portal.example", "h5.newsapp.example").contains(host));
    }

    /**
     * 获取UA头
     */
    public static String getUserAgent()
    {
        return buildUserAgent();
    }

    /**
     * 获取Referer头
     */
    public static Map getRefererHeaders(String Url)
    {
        // Returns null rather than an empty map when the config disables the header.
        if (!ReaderApplication.getInstace().configBean.EngineerSetting.addWebviewRefererHeader) {
            return null;
        }
        Map<String, String> extraHeaders = new HashMap<>();//存储请求头信息
        extraHeaders.put("Referer", Url);
        return extraHeaders;
    }

    public static String encodeValue(String value){
        return StringCodec.encode(value);
    }

    public static String getSiteId()
    {
        return "";
    }

    /**
     * 更新UA头
     */
    public static String buildUserAgent()
    {
        String userAgent = "";
        // Prefers the X5 default agent; if X5 is unavailable or throws, it falls back to the
        // system http.agent property.
        if (DeviceUtils.isX5Available()) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(ReaderApplication.getInstace().getApplicationContext());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        StringBuffer userAgentBuilder = new StringBuffer();
        int length = userAgent.length();

        for(int i = 0; i < length; ++i) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                userAgentBuilder.append(c);
            } else {
                userAgentBuilder.append(String.format("\\u%04x", (int)c));
            }
        }

        userAgent = userAgentBuilder.toString();
        // The real brand is sent only after privacy consent; before that, the fixed UNKNOW text is
        // used.
        userAgent =
                userAgent
                        + " DeviceBrand/"+
                        (ReaderApplication.getInstace().isAgreePrivacy ? Build.BRAND : "UNKNOW")
                        + " VersionName/"
                        + getAppVersionName()
                        + " sid/dzy xkyApp";

        Logger.debug("ua:", userAgent);
        return userAgent;
    }
    /**
     * Returns 0.0.0 when the package lookup fails.
     */
    private static String getAppVersionName() {
        PackageManager pm = ReaderApplication.getInstace().getApplicationContext().getPackageManager();
        String versionName = "0.0.0";
        try {
            PackageInfo pi= pm.getPackageInfo(ReaderApplication.getInstace().getApplicationContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到时使用默认版本号
        }
        return versionName;
    }

    public static String getAppId()
    {
        return "";
    }

    public static String getSignSecret()
    {
        return "SIGN_SECRET_PLACEHOLDER";
    }

    /**
     * 根据参数对构建基于应用密钥的签名字符串
     * @param params 待计算签名的参数列表
     * @return 返回签名字符串
     */
    private static String buildSign(SortedMap<String, String> params)
    {
        // Entries come out in ascending key order and are joined as k=v pairs with &, and the
        // secret is appended; {a:1, b:2} gives a=1&b=2 plus the secret. The result is then
        // URL-encoded and passed through StringCodec.encode. An empty map makes substring(1, 0)
        // throw, so the method returns an empty string, as it does for any exception.
        String value = "";
        try {
            Set es = params.entrySet();
            Iterator it = es.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String k = (String) entry.getKey();
                String v = (String) entry.getValue();
                value+="&"+k+"="+v;
            }
            value = value.substring(1, value.length());
            value +=getSignSecret();
            value = URLEncoder.encode(value, "UTF-8");
            value = value.replaceAll(":", "%3A");
            value = encodeValue(value);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
        return value;
    }

    /**
     * 清除cookie 回调
     */
    private static void logCookieRemoval(Boolean ret){
        Logger.log("test55","Cookies removed: "+ret );
    }

    /**
     * 同步cookie
     */
    private static void syncCookies(String url, WebView browserX5,android.webkit.WebView browser, String cookie){
        // The view's current URL, when present, overrides the url argument, and the X5 view is
        // checked before the platform view. Without a view context or a host, nothing happens.
        Context context = null;
        String URL = null;
        if (browserX5 != null){
            context = browserX5.getContext();
            URL = browserX5.getUrl();
        }else
        if (browser != null){
            context = browser.getContext();
            URL = browser.getUrl();
        }
        if (context == null) {return;}
        if (!StringUtils.isEmpty(URL)){
            url = URL;
        }
        if (StringUtils.isEmpty(url)){return;}

        String host = extractHost(url);
        if (StringUtils.isEmpty(host)){return;}
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // An empty cookie removes every cookie asynchronously. When the user is also logged out
        // and the host contains hylt, web storage is wiped as well.
        if (StringUtils.isEmpty(cookie))
        {
            cookieManager.removeAllCookies(b -> {
                logCookieRemoval(b);
            });
            if (!AppConfig.isLoggedIn){
                if (host.contains("hylt")){
                    WebStorage.getInstance().deleteAllData();
                }
            }
        }
        else
        {
            // Only nac_h5_cookie is set, keyed by the bare host rather than the full URL.
            cookieManager.setCookie(host, "nac_h5_cookie=" + cookie);
        }
        // Persists the change so it survives the process.
        cookieManager.flush();
    }

    /**
     * 向webview注入cookie
     */
    public static void injectCookies(String url, WebView browserX5,android.webkit.WebView browser){
        // There are three paths. A logged-in user with a cached cookie syncs it at once. A
        // logged-in user without one fetches account info first and syncs only if that parses,
        // possibly after the page has started loading. A logged-out user syncs an empty cookie,
        // which clears all cookies.
        try{
            String nac_h5_cookie = AppConfig.getInstance().getNacH5Cookie();
            if (AppConfig.isLoggedIn){
                if (StringUtils.isEmpty(nac_h5_cookie))
                {
                    HashMap tmap = AccountInfoHelper.getUserInfo();
                    String uid = (String)tmap.get("uid");
                    //调用账户基本信息接口
                    HttpClient.getInstance().request(
                            "/api/getUserBaseInfoDy",
                            RequestParams.create(uid,"",false),
                            uid,
                            new ResponseCallback() {
                                @Override
                                public void onFailure(Object response) {
                                    handleFailure((String) response);
                                }

                                public void handleSuccess(String response) {
                                    // Stored globally so that callEnvCheckResult can later read
                                    // the account fields.
                                    AppConfig.accountInfo = AccountBaseInfo.objectFromData(response);
                                    if (AppConfig.accountInfo != null){
                                        syncCookies(url,browserX5,browser,AppConfig.accountInfo.getNac_h5_cookie());
                                    }
                                }

                                public void handleFailure(String errorResponse) {
                                    Logger.log(WebViewUtils.class.getSimpleName(), "请求getUserBaseInfo接口失败：" + errorResponse);
                                }

                                @Override
                                public void onStart() { }

                                @Override
                                public void onSuccess(Object response) {
                                    handleSuccess((String) response);
                                }
                            }
                    );
                } else {
                    syncCookies(url, browserX5, browser, nac_h5_cookie);
                }
            }else{
                nac_h5_cookie = "";
                syncCookies(url,browserX5,browser,nac_h5_cookie);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为JS函数名（允许以点分隔的成员访问）
     */
    private static boolean isJsFunctionName(String name) {
        // Accepts dotted identifiers such as app.onEnv and rejects quotes, parentheses and spaces,
        // because the name is inserted into a javascript: string.
        return name != null
                && Pattern.matches("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$", name);
    }

    /**
     * 调用环境检测callback
     */
    public static void callEnvCheckResult(boolean account, String envCheckResultCallbackURL, ScrollWebViewX5 browserX5, WebView browser) {
        try {
            HashMap tmap = AccountInfoHelper.getUserInfo();
            String uid = (String)tmap.get("uid");
            String sid = (String) tmap.get("sid");
            String timestamp = System.currentTimeMillis() + "";
            String nonce = (String)tmap.get("nonce");
            String siteID = WebViewUtils.getSiteId();
            String scores = "";
            String mobile = "";
            String nickName = "";
            String loginTime = "";
            String deviceId = (String) tmap.get("deviceID");
            // Account fields are used only when account is true and the info is loaded; empty
            // values become unKnown before signing.
            if (account && (AppConfig.accountInfo != null)) {
                scores = AppConfig.accountInfo.getScores() + "";
                mobile = AppConfig.accountInfo.getMobile();
                nickName = AppConfig.accountInfo.getNickName();
                loginTime = AppConfig.accountInfo.getLoginTime();
            }
            if (StringUtils.isEmpty(scores))scores="unKnown";
            if (StringUtils.isEmpty(mobile))mobile="unKnown";
            if (StringUtils.isEmpty(nickName))nickName="unKnown";
            if (StringUtils.isEmpty(loginTime))loginTime="unKnown";
            SortedMap<String, String> smap = new TreeMap<String, String>();
            smap.put("appID", WebViewUtils.getAppId());
            smap.put("deviceID", deviceId);
            smap.put("sid", sid);
            smap.put("uid", uid);
            smap.put("siteID",siteID);
            smap.put("timestamp", timestamp);
            smap.put("nonce", nonce);
            smap.put("scores", scores);
            smap.put("loginTime", loginTime);
            smap.put("mobile", mobile);
            smap.put("nickName", nickName);
            // The sign is computed before it is added, so it covers every field except itself.
            String eSign = buildSign(smap);
            smap.put("sign", eSign);
            JSONObject tObj     = new JSONObject();
            Set es = smap.entrySet();//所有参与传参的参数按照accsii排序（升序）
            Iterator it = es.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String k = (String) entry.getKey();
                String v = (String) entry.getValue();
                tObj.put(k,v);
            }
            String strR = tObj.toString();
            String[] tempArray = envCheckResultCallbackURL.split("callbackfunction=");
            String callbackFunctionName = "envCheckResult";
            // Takes the text after the last callbackfunction=, so ...?callbackfunction=app.onEnv
            // gives app.onEnv. Trailing parameters such as cb&x=1 fail the check. A URL without
            // the marker is returned whole by split and also fails, so envCheckResult is used.
            if (tempArray.length>0 && isJsFunctionName(tempArray[tempArray.length - 1])){
                callbackFunctionName = tempArray[tempArray.length - 1];
            }
            // The payload is Base64 without line breaks, with + and / replaced by - and _, so it
            // holds no character that could break the quoted JS string.
            String CallbackUrlString =
                    "javascript: " + callbackFunctionName + "('"
                            + Base64.encodeToString(strR.getBytes(), Base64.NO_WRAP).replaceAll("\\+", "-").replaceAll("/", "_") + "')";
            // The X5 view is used when both views are given; with neither, the script is built but
            // never run.
            if (browserX5!=null) {
                browserX5.evaluateJavascript(CallbackUrlString, null);
            } else if (browser!=null) {
                browser.evaluateJavascript(CallbackUrlString, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
