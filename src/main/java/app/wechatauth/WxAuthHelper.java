/*
 * Gets WeChat identifiers through ShareSDK for H5 pages, then injects the signed-in user's info
 * into whichever WebView the caller supplies. authorize picks one of three paths: post the user
 * info directly, reuse a stored unionid and openid, or run ShareSDK authorization, whose listener
 * saves the ids and then posts the info. The ids live in the application cache under
 * thirdWechatUnionID and thirdPartyUserId. Saving a unionid also starts a background login when no
 * bound unionid exists. Results reach the caller's ResponseCallback as a HashMap holding string
 * success and msg entries.
 */
package app.wechatauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.common.MapUtil;
import com.galvovex.dezhouyun.common.WebViewUtils;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.util.StringUtils;

import java.util.HashMap;

import g5.AppConfig;
import tools.Logger;
import network.HttpClient;
import callback.ResponseCallback;
import y9.ToastUtils;

public class WxAuthHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WxAuthHelper instance;

    private WxAuthHelper() {}

    private HashMap buildResult(boolean success, String msg) {
        HashMap result = new HashMap();
        // success is stored as the text "true" or "false", not as a Boolean.
        result.put("success", success + "");
        result.put("msg", msg);
        return result;
    }

    public static WxAuthHelper getInstance() {
        if (instance == null) {
            synchronized (WxAuthHelper.class) {
                if (instance == null) {
                    instance = new WxAuthHelper();
                }
            }
        }
        return instance;
    }

    private void sendUserInfoToWebView(
        final Activity activity,
        final WebView webView,
        final com.tencent.smtt.sdk.WebView webView5,
        final ResponseCallback result) {
        if(activity != null) {
            // The work is posted to the UI thread because WebView.loadUrl must run there. With a
            // null activity nothing happens and the callback is never invoked.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The account and password are read when the Runnable runs, not when it is
                    // posted.
                    Account account = ReaderApplication.getInstace().getAccountInfo();
                    String pwd = Account.getAesToMd5Pwd(activity);
                    // The platform WebView wins when both are given, so only one view receives
                    // postUserInfo. The Referer headers come from that page's current URL.
                    if (webView != null) {
                        webView.loadUrl("javascript: postUserInfo('" + Account.getPostUserInfo(account, pwd) + "')", WebViewUtils.getRefererHeaders(webView.getUrl()));
                        if(result != null) {
                            result.onSuccess(buildResult(true, ""));
                        }
                    } else if (webView5 != null) {
                        // 这个地方调用 js方法 用js5的通知app 已经登录
                        webView5.loadUrl("javascript: postUserInfo('" + Account.getPostUserInfo(account, pwd) + "')", WebViewUtils.getRefererHeaders(webView5.getUrl()));
                        if(result != null) {
                            result.onSuccess(buildResult(true, ""));
                        }
                    } else {
                        if(result != null) {
                            // This is reached only when both views are null.
                            result.onFailure(buildResult(false, "没有可用的webView"));
                        }
                    }
                }
            });
        }
    }


    public boolean isWxAuthorizeEnabled() {
        // This reads the remote config and throws if configBean or FenceSetting is null.
        return ReaderApplication.getInstace().configBean.FenceSetting.open_pingxiang_h5_wx_authorize;
    }

    /**
     * @param webView        WebView
     * @param webView5       tencent.smtt.sdk.WebView
     * @param resultCallback 回调{success:"false", msg:""}
     * @param injectCookie   是否注入cookie
     */
    public void authorize(
            final Activity activity,
            final WebView webView,
            final com.tencent.smtt.sdk.WebView webView5,
            final ResponseCallback resultCallback,
            boolean injectCookie) {
        if(injectCookie) {
            // Cookie injection targets only webView5 and runs before any of the checks below.
            WebViewUtils.injectCookies("", webView5, null);
        }
        // WeChat is skipped when the feature is off, privacy consent is missing, or no WebView
        // exists. Without a WebView the caller gets a failure; otherwise the user info is posted
        // as it stands.
        if ( !isWxAuthorizeEnabled() || !ReaderApplication.getInstace().isAgreePrivacy || (webView == null && webView5 == null)) {
            if(webView == null && webView5 == null) {
                if(resultCallback != null) {
                    resultCallback.onFailure(buildResult(false, "没开启这个参数的配置项，或者没有可用的WebView"));
                }
            } else {
                sendUserInfoToWebView(activity, webView, webView5, resultCallback);
            }
            return;
        }

        String anUnionId = getUnionId();
        String anOpenId = getOpenId();
        // 有授权数据，就不用再调用微信了，直接用这个去登录
        // 如果没有现存信息，判断授权是否存活
        if (!StringUtils.isBlank(anUnionId) && !StringUtils.isBlank(anOpenId)) {
            sendUserInfoToWebView(activity, webView, webView5, resultCallback);
            return;
        }

        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        if (wx == null) {
            // With no WeChat platform, the page still gets the user info and no ids are saved.
            sendUserInfoToWebView(activity, webView, webView5, resultCallback);
            return;
        }
        // 判断是否存在授权凭条的方法
        if (wx.isAuthValid()) {
            // 调用以下代码，获取授权信息
            PlatformDb platformDb = wx.getDb();
            if (platformDb != null) {
                // An existing ShareSDK token is reused, and the ids are read from its local store
                // without opening WeChat.
                saveUnionIdAndLogin(activity, platformDb.get("unionid"));
                saveOpenId(platformDb.get("openid"));
                sendUserInfoToWebView(activity, webView, webView5, resultCallback);
                return;
            }
            sendUserInfoToWebView(activity, webView, webView5, resultCallback);
            return;
        }
        // The client check is asynchronous and acts only when WeChat is missing. The listener is
        // set before wx.authorize() so that it receives the result, and authorize runs whatever
        // the check reports.
        wx.isClientValid(new ShareSDKCallback() {
            public void handleClientValid(Boolean valid) {
                if (!valid) {
                    ToastUtils.show("请先安装微信客户端");
                    // Passing null here keeps the caller from receiving onSuccess as well as the
                    // onFailure that follows; the same pattern applies in onCancel and onError.
                    sendUserInfoToWebView(activity, webView, webView5, null);
                    if(resultCallback != null) {
                        resultCallback.onFailure(buildResult(false, "请先安装微信客户端"));
                    }
                }
            }

            @Override
            public void onCallback(Object o) {
                handleClientValid((Boolean) o);
            }
        });
        // 无授权，去微信客户端授权
        wx.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onCancel(Platform wx, int action) {
                Logger.debug("WxThirdCommon", "onCancel " + action);
                ToastUtils.show("取消微信授权");
                sendUserInfoToWebView(activity, webView, webView5, null);
                if(resultCallback != null) {
                    resultCallback.onFailure(buildResult(false, "取消微信授权"));
                }
            }

            @Override
            public void onComplete(Platform wx, int action, HashMap hashMap) {
                String anUnionId = null;
                String anOpenId = null;
                // The ids come from the returned map when present, otherwise from the platform's
                // stored db.
                if (hashMap != null) {
                    anUnionId = MapUtil.getString(hashMap, "unionid");
                    anOpenId = MapUtil.getString(hashMap, "openid");
                } else {
                    PlatformDb db = wx.getDb();
                    anUnionId = db.get("unionid");
                    anOpenId = db.get("openid");
                }
                // The unionid is saved first, which may start a login, then the openid; either may
                // be null and is stored as given.
                saveUnionIdAndLogin(activity, anUnionId);
                saveOpenId(anOpenId);
                sendUserInfoToWebView(activity, webView, webView5, resultCallback);
                Logger.debug("WxThirdCommon", "onComplete " + action);
            }

            @Override
            public void onError(Platform wx, int action, Throwable throwable) {
                Logger.debug("WxThirdCommon", "onError " + action);
                ToastUtils.show("微信授权失败");
                sendUserInfoToWebView(activity, webView, webView5, null);
                if(resultCallback != null) {
                    resultCallback.onFailure(buildResult(false, "授权失败"));
                }
            }
        });
        // 执行手机端授权
        wx.authorize();
    }

    public String getUnionId() {
        String thirdWechatUnionID = ReaderApplication.getInstace().mCache.getAsString("thirdWechatUnionID");
        // A non-blank bound unionid from AppConfig overrides the cached value.
        if (!StringUtils.isBlank(AppConfig.getInstance().getBoundUnionId())) {
            thirdWechatUnionID = AppConfig.getInstance().getBoundUnionId();
        }
        return thirdWechatUnionID;
    }

    public String getOpenId() {
        return ReaderApplication.getInstace().mCache.getAsString("thirdPartyUserId");
    }

    public void saveUnionIdAndLogin(Activity activity, String unionId) {
        // The cache write comes before the account check, so the unionid is stored even when no
        // account is available.
        ReaderApplication.getInstace().mCache.put("thirdWechatUnionID", unionId);
        HashMap map = new HashMap();
        SharedPreferences preferences = ReaderApplication.getInstace().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        Account account = ReaderApplication.getInstace().getAccountInfo();
        if (account == null) {
            return;
        }
        String uid = account.getUid() + "";
        // 判断有没有第三方绑定字段。如果有，就用第三方登录
        if (StringUtils.isBlank(AppConfig.getInstance().getBoundUnionId())) {
            String password = "";
            // In third-party mode the password is the cached thirdCode, falling back to the
            // account's userID when that is empty. Otherwise it is the saved password preference,
            // defaulting to empty.
            if (AppConfig.thirdLoginMode) {
                password = ReaderApplication.getInstace().mCache.getAsString("thirdCode");
                if (StringUtils.isEmpty(password))
                    password = account.userID;
            } else
                password = preferences.getString("password", "");
            map.put("sid", "YOUR_SID");
            map.put("uid", uid);
            map.put("password", password);
            // encryptMode is always "1", and uid is the account uid as text.
            map.put("encryptMode", "1");
            // The login result is only logged. Nothing waits on it, so sendUserInfoToWebView may
            // post user info before the login finishes.
            HttpClient.getInstance().login(map, new ResponseCallback() {
                @Override
                public void onSuccess(Object t) {
                    Logger.debug("test55", "sss");
                }

                @Override
                public void onFailure(Object t) {
                    Logger.debug("test55", "sss");
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

    public void saveOpenId(String openId) {
        // The openid is stored as given, null included.
        ReaderApplication.getInstace().mCache.put("thirdPartyUserId", openId);
    }
}
