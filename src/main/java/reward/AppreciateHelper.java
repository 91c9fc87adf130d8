/*
 * Turns a page's tip link into a WeChat Pay request. It first checks that WeChat is installed,
 * then copies the link's seven query parameters into a PayReq. It registers the app id carried in
 * the link and sends the request to WeChat. rootView and host are accepted by the constructor but
 * not kept.
 */
package reward;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.galvovex.dezhouyun.util.AppInstallUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import y9.ToastUtils;

/**
 * Tipping from a page (goappreciate://...?appid=&partnerid=&prepayid=&package=&noncestr=&timestamp=&sign=):
 * hands the page's order to WeChat Pay, or says WeChat is missing.
 */
public class AppreciateHelper {
    private final Activity activity;

    public AppreciateHelper(Activity activity, View rootView, Object host) {
        this.activity = activity;
    }

    public void handleUrl(String url) {
        // Checking first means no request is built when the WeChat package is absent, and the user
        // gets a toast instead.
        if (!AppInstallUtils.isAppInstalled(activity, "com.tencent.mm")) {
            ToastUtils.show("未检测到微信客户端，请安装后重试。");
            return;
        }
        Uri uri = Uri.parse(url);
        PayReq req = new PayReq();
        // Values are copied exactly as they appear in the link, and a missing parameter leaves its
        // field null.
        req.appId = uri.getQueryParameter("appid");
        req.partnerId = uri.getQueryParameter("partnerid");
        req.prepayId = uri.getQueryParameter("prepayid");
        req.packageValue = uri.getQueryParameter("package");
        req.nonceStr = uri.getQueryParameter("noncestr");
        req.timeStamp = uri.getQueryParameter("timestamp");
        req.sign = uri.getQueryParameter("sign");
        // The API object is created and registered with the link's own app id on every call, so
        // the order itself decides which app id WeChat sees.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        // A false return only means the hand-off to WeChat failed. The payment's own result does
        // not come back through this method.
        if (!api.sendReq(req)) {
            ToastUtils.show("微信支付失败");
        }
    }
}
