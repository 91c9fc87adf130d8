/*
 * Robolectric tests open HomeServiceWebViewActivity on a fixed page and act as that page would:
 * they hand URLs to its web view client, call its JavaScript bridge objects directly, and answer
 * its file chooser and a pay response. Results are read from the next activity the app starts,
 * from the last URL or "javascript:" call loaded into the underlying android.webkit.WebView, from
 * ShareSDK's share records and from toasts. A local BackendServer answers the app's requests
 * through ServerConfig's system property. tearDown clears the static login flag and the static
 * storeListenerActivity, which both outlive an activity.
 */
package com.galvovex.dezhouyun.home.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Looper;

import com.galvovex.dezhouyun.PickerAnswer;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.jifenMall.CreditActivity;
import com.galvovex.dezhouyun.memberCenter.ui.LoginActivity;
import com.galvovex.dezhouyun.topicPlus.ui.TopicPublishActivity;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;
import g5.AppConfig;
import u6.ServerConfig;

/** The service page (HomeServiceWebViewActivity) as a page drives it: its URL cases and its bridges. */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceWebViewActivityTest {
    /**
     * The page every test opens; where a test checks that nothing new was loaded, the last loaded
     * URL still equals this.
     */
    private static final String PAGE = "https://h5.example/service/index.html";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppConfig.isLoggedIn = false;
        // A static reference; clearing it keeps one test's activity from being reached by the
        // next.
        HomeServiceWebViewActivity.storeListenerActivity = null;
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    /**
     * url and columnName are always set, and any extras given are merged on top, for example
     * isSport. Because setup() resumes the activity, the first page load has already happened on
     * return.
     */
    private HomeServiceWebViewActivity open(Intent extras) {
        Intent intent = new Intent(app, HomeServiceWebViewActivity.class).putExtra("url", PAGE).putExtra("columnName", "Services");
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(HomeServiceWebViewActivity.class, intent).setup().get();
    }

    private static android.webkit.WebView page(HomeServiceWebViewActivity activity) {
        // The app's web view wraps a platform WebView, and getView gives that view, whose
        // Robolectric shadow records what was loaded and evaluated.
        return (android.webkit.WebView) activity.webView.getView();
    }

    /** The page opening url, as the web view asks its client. */
    private static void navigate(HomeServiceWebViewActivity activity, String url) {
        // Calls the client the way the web view would for a navigation and ignores whether it
        // claimed the URL; idling then runs any work the handler posted.
        WebViewClient client = activity.webView.getWebViewClient();
        client.shouldOverrideUrlLoading(activity.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastScript(HomeServiceWebViewActivity activity) {
        // The app's "javascript:" calls go through loadUrl, so the same getter returns both page
        // loads and script calls.
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    private void logIn() {
        // Sets the flag and puts an account with uid 1 into mCache; the signed callback test
        // expects that "uid=1".
        AppConfig.isLoggedIn = true;
        ReaderApplication.getInstace().mCache.put("user_id", "1");
        ReaderApplication.getInstace().mCache.put("login", "{\"uid\":1,\"nickName\":\"Reader\",\"mobile\":\"13800000001\",\"uType\":0}");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void locateAt(double lat, double lon) {
        // Both location permissions are granted and the GPS provider is given a last known
        // location, so the app's location lookup finds it. The same numbers then appear as strings
        // in the page's answer, for example "37.43".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        android.location.LocationManager system = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageLoadsTheUrlWithTheAppsUserAgentAndReferer() {
        // With addWebviewRefererHeader on, the first load must carry a Referer header.
        ReaderApplication.getInstace().configBean.EngineerSetting.addWebviewRefererHeader = true;
        HomeServiceWebViewActivity activity = open(null);
        assertEquals(PAGE, shadowOf(page(activity)).getLastLoadedUrl());
        assertTrue(shadowOf(page(activity)).getLastAdditionalHttpHeaders().containsKey("Referer"));
        // The app appends " sid/dzy xkyApp" to the web view's user agent.
        assertTrue(page(activity).getSettings().getUserAgentString().endsWith(" sid/dzy xkyApp"));
        assertEquals("Services", activity.getToolbarTitle().getText().toString());
    }

    @Test
    public void appLinksOfThePageOpenTheirScreens() {
        // Logged in first, so links that check the login state go to their own screens.
        logIn();
        HomeServiceWebViewActivity activity = open(null);
        navigate(activity, "tel:05341234567");
        // A tel: link becomes a dial intent carrying the same URI, with nothing loaded in the
        // page.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05341234567", dial.getDataString());
        navigate(activity, "xkyapp://webjifen");
        assertEquals(CreditActivity.class.getName(), nextStarted().getComponent().getClassName());
        navigate(activity, "xkyapp://jifenrule");
        Intent rules = nextStarted();
        assertEquals(HomeServiceWebViewActivity.class.getName(), rules.getComponent().getClassName());
        // jifenrule opens another copy of this activity on the backend's rule page, with "sc=dzy"
        // in the query.
        assertEquals(ServerConfig.getInstance().getBaseUrl() + "/uc/ruleDefine?sc=dzy", rules.getStringExtra("url"));
        navigate(activity, "jointopicdiscuss://topic?topicID=42");
        Intent topic = nextStarted();
        assertEquals(TopicPublishActivity.class.getName(), topic.getComponent().getClassName());
        // The topicID query value reaches the publish screen under the extra key "topicid".
        assertEquals("42", topic.getStringExtra("topicid"));
        navigate(activity, "https://h5.example/files/guide.pdf");
        // A link to a .pdf file is handed out as a view intent with the URL as its data, rather
        // than loaded in the page.
        assertEquals("https://h5.example/files/guide.pdf", nextStarted().getDataString());
    }

    @Test
    public void shareAndInviteLinksShareThroughTheChosenPlatform() {
        logIn();
        HomeServiceWebViewActivity activity = open(null);
        navigate(activity, "xkyapp://sendCode?code=IVREPORT2");
        // sendCode stores its code in the account's inviteCode.
        assertEquals("IVREPORT2", activity.getAccountInfo().inviteCode);
        int before = ShareSDK.getSharedRecords().size();
        // type=2 selects the "Wechat" platform; an empty imgUrl still shares, and the shared link
        // is the backend's invitecode_share URL built from the code and the site ids.
        navigate(activity, "xkyapp://userShare?type=2&code=IVREADER1&imgUrl=");
        List<ShareSDK.Record> shared = ShareSDK.getSharedRecords();
        assertEquals(before + 1, shared.size());
        ShareSDK.Record record = shared.get(shared.size() - 1);
        assertEquals("Wechat", record.platform);
        assertEquals(ServerConfig.getInstance().getBaseUrl() + "/invitecode_share?code=IVREADER1&sid=dzy&sc=dzy&app=1", record.params.getUrl());
        // type=3 selects "SinaWeibo", and the url parameter is percent-decoded before it is
        // shared.
        navigate(activity, "xkyapp://appShare?title=Fair&url=https%3A%2F%2Fh5.example%2Ffair&type=3");
        record = ShareSDK.getSharedRecords().get(ShareSDK.getSharedRecords().size() - 1);
        assertEquals("SinaWeibo", record.platform);
        assertEquals("Fair", record.params.getTitle());
        assertEquals("https://h5.example/fair", record.params.getUrl());
    }

    @Test
    public void locationRequestOfThePageIsAnsweredWithTheLocatedPlace() throws Exception {
        // Turning open_location_permission on in the config lets the page's location request be
        // answered.
        ReaderApplication.getInstace().configBean.OverallSetting.open_location_permission = true;
        locateAt(37.43, 116.36);
        HomeServiceWebViewActivity activity = open(null);
        navigate(activity, "xkyapp://getLocationInfo");
        String script = lastScript(activity);
        assertTrue(script, script.startsWith("javascript: getLocationInfo('"));
        // The answer is "javascript: getLocationInfo('…')"; the JSON lies between the first and
        // the last single quote, with lat and lon as strings.
        org.json.JSONObject json = new org.json.JSONObject(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')));
        assertEquals("37.43", json.getString("lat"));
        assertEquals("116.36", json.getString("lon"));
    }

    @Test
    public void mapLinkOpensTheMapAppOrFallsBackToThePagesLocation() {
        String url = "androidamap://poi?sourceApplication=softname&keywords=%E5%85%AC%E5%9B%AD&dev=0";
        HomeServiceWebViewActivity activity = open(null);
        navigate(activity, url);
        // Without the map app installed, the app tells the page to locate itself through
        // startH5Location() and starts nothing.
        assertEquals("javascript: startH5Location()", lastScript(activity));
        assertNull(nextStarted());
        install("com.autonavi.minimap");
        navigate(activity, url);
        // With the package installed, the link is started as it came, except that the
        // percent-encoded keyword is decoded.
        assertEquals("androidamap://poi?sourceApplication=softname&keywords=公园&dev=0", nextStarted().getDataString());
    }

    @Test
    public void payLinksWithoutTheirAppSayTheAppIsMissing() {
        HomeServiceWebViewActivity activity = open(null);
        navigate(activity, "weixin://wap/pay?prepayid=1");
        // No pay client is installed in this test, so each pay link ends at its missing-client
        // toast and no activity starts.
        assertEquals("未检测到微信客户端，请安装后重试。", ShadowToast.getTextOfLatestToast());
        navigate(activity, "alipays://platformapi/startApp?appId=1");
        assertEquals("未检测到支付宝客户端，请安装后重试。", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the click guard
        // This pay link goes through the same missing-client check as the weixin: link and gives
        // the same toast.
        navigate(activity, "goappreciate://pay?appid=wx-stub-app&prepayid=p1");
        assertEquals("未检测到微信客户端，请安装后重试。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    /** WeChat Pay's answer as WeChat sends it: a PayResp through the SDK's channel to the app's pay result screen. */
    private void weChatPayAnswers(int errCode) {
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = errCode;
        resp.prepayId = "p1";
        android.os.Bundle bundle = new android.os.Bundle();
        // toBundle writes the response's fields into the bundle that send delivers.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send starts the app's pay result activity by intent; Robolectric only records that
        // start, so the next line builds the activity from the recorded intent.
        com.tencent.mm.opensdk.channel.MMessageActV2.send(app, args);
        Robolectric.buildActivity(com.galvovex.dezhouyun.wxapi.WXPayEntryActivity.class, nextStarted()).setup();
        // Runs the work the result activity posted, so its answer reaches the open page before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatPaysAnswerReachesThePage() {
        HomeServiceWebViewActivity activity = open(null);
        weChatPayAnswers(0);
        // The errCode is passed to the page as a string: 0 gives '0' and -2 gives '-2'.
        assertEquals("javascript: appreciateResult('0')", lastScript(activity));
        weChatPayAnswers(-2);
        assertEquals("javascript: appreciateResult('-2')", lastScript(activity));
    }

    @Test
    public void loginOnlyLinksOfALoggedOutUserOpenTheLoginScreen() {
        HomeServiceWebViewActivity activity = open(null);
        // Logged out, this link opens LoginActivity with isdetail set to true.
        navigate(activity, "checkuserlogin://");
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isdetail", false));
        navigate(activity, "xkyvote://checkuserlogin?not_login=1&callbackurl=https%3A%2F%2Fh5.example%2Fvote%3Fid%3D3");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedPageLinksLoadTheCallbackWithTheUsersSignature() {
        logIn();
        HomeServiceWebViewActivity activity = open(null);
        // envcheck answers through evaluateJavascript rather than loadUrl, calling the function
        // named by callbackfunction.
        navigate(activity, "xkyvote://envcheck?callbackfunction=onEnv");
        assertTrue(shadowOf(page(activity)).getLastEvaluatedJavascript().startsWith("javascript: onEnv('"));
        // Logged in, the decoded callbackurl is loaded with siteID, uid, deviceID and a pageSign
        // appended after the page's own query.
        navigate(activity, "xkyvote://checkuserlogin?not_login=1&callbackurl=https%3A%2F%2Fh5.example%2Fvote%3Fid%3D3");
        String loaded = lastScript(activity);
        assertTrue(loaded, loaded.startsWith("https://h5.example/vote?id=3&siteID=&uid=1&deviceID="));
        assertTrue(loaded, loaded.contains("&pageSign="));
        // A callback on another host, without not_login, loads nothing: the last loaded URL stays
        // the signed one from before.
        navigate(activity, "xkyvote://checkuserlogin?callbackurl=https%3A%2F%2Fvotes.example%2Fvote%3Fid%3D3");
        assertEquals(loaded, lastScript(activity));
    }

    @Test
    public void storeBridgeAnswersTheLoginStateAndSharesWhatThePageAsks() {
        // The test turns open_jrnsh_config on before opening the page and then finds the bridge
        // registered as "store_app".
        ReaderApplication.getInstace().configBean.FenceSetting.jrnshSetting.open_jrnsh_config = true;
        HomeServiceWebViewActivity activity = open(null);
        HomeServiceWebViewActivity.StoreJsInterface store =
                (HomeServiceWebViewActivity.StoreJsInterface) shadowOf(page(activity)).getJavascriptInterface("store_app");
        store.checkIsLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the bridge answers 'false' through the page's checkIsLogin function.
        assertEquals("javascript: checkIsLogin('false')", lastScript(activity));
        store.showShareDialog("Market day", "https://h5.example/market", "Fresh food", "");
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView platforms = dialog.findViewById(com.galvovex.dezhouyun.R.id.share_platform_list);
        // A RecyclerView creates its item views only on layout, so the list is measured and laid
        // out by hand before child 1 is clicked.
        platforms.measure(0, 0);
        platforms.layout(0, 0, 1080, 1000);
        platforms.getChildAt(1).performClick();
        ShareSDK.Record record = ShareSDK.getSharedRecords().get(ShareSDK.getSharedRecords().size() - 1);
        // Child 1 of the share list is the "WechatMoments" platform, and the shared link is the
        // URL the page passed in.
        assertEquals("WechatMoments", record.platform);
        assertEquals("https://h5.example/market", record.params.getUrl());
        // windowsBack finishes the activity.
        store.windowsBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sportBridgeLocatesThenSendsThePortDataToThePage() throws Exception {
        // The isSport extra makes the page get the "sport_app" bridge.
        Intent sport = new Intent().putExtra("isSport", true);
        locateAt(37.45, 116.3);
        HomeServiceWebViewActivity activity = open(sport);
        HomeServiceWebViewActivity.SportJsInterface bridge =
                (HomeServiceWebViewActivity.SportJsInterface) shadowOf(page(activity)).getJavascriptInterface("sport_app");
        // The bridge locates the device, then calls the named function with the page's JSON plus
        // the location: steps stays 3000 and lat becomes "37.45".
        bridge.requestSportPort("onSportPort", "{\"steps\":3000}");
        shadowOf(Looper.getMainLooper()).idle();
        String script = lastScript(activity);
        assertTrue(script, script.startsWith("javascript: onSportPort('"));
        org.json.JSONObject json = new org.json.JSONObject(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')));
        assertEquals(3000, json.getInt("steps"));
        assertEquals("37.45", json.getString("lat"));
    }

    @Test
    public void sportBridgeWithoutTheLocationPermissionSendsNothing() {
        HomeServiceWebViewActivity activity = open(new Intent().putExtra("isSport", true));
        HomeServiceWebViewActivity.SportJsInterface bridge =
                (HomeServiceWebViewActivity.SportJsInterface) shadowOf(page(activity)).getJavascriptInterface("sport_app");
        bridge.requestSportPort("onSportPort", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        // Without the location permission nothing is sent; the last load is still the page itself.
        assertEquals(PAGE, lastScript(activity));
    }

    /** The page's file input for accept, answered with the library's own result for bytes; gives the page's setSubmitFile argument. */
    private static org.json.JSONObject submitPicked(HomeServiceWebViewActivity activity, String accept, String mimeType, byte[] bytes) throws Exception {
        // Only the accept type matters to the app here; the other chooser parameters are empty.
        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, null, new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The app answers the chooser by starting a picker for a result, and the test replies to
        // that picker with the picked bytes.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, PickerAnswer.of(picker.intent, mimeType, bytes, bytes.length));
        String script = lastScript(activity);
        // The upload runs off the main thread, so this polls for up to 10 s, sleeping 20 ms and
        // idling the main looper each round, until setSubmitFile is called.
        for (long end = System.currentTimeMillis() + 10000; !script.startsWith("javascript: setSubmitFile(") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            script = lastScript(activity);
        }
        // The argument is passed as a bare JSON object, so it lies between the first '(' and the
        // last ')'.
        return new org.json.JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pickedImageAndVideoAreUploadedAndTheirStoredUrlsHandedToThePage() throws Exception {
        for (String[] pick : new String[][]{{"image/*", "image/png", "picked image bytes"}, {"video/*", "video/mp4", "picked video bytes"}}) {
            // Each pick uses a fresh activity, so the image result cannot be read in place of the
            // video one.
            org.json.JSONObject file = submitPicked(open(null), pick[0], pick[1], pick[2].getBytes("UTF-8"));
            assertEquals(pick[0], file.getString("acceptType"));
            assertTrue(file.getString("url"), file.getString("url").startsWith(ServerConfig.getInstance().getBaseUrl() + "/oss/"));
            java.net.HttpURLConnection stored = (java.net.HttpURLConnection) new java.net.URL(file.getString("url")).openConnection();
            // Fetching the returned URL gives back exactly the picked bytes, which shows they were
            // uploaded and stored under "/oss/".
            assertEquals(pick[2], new String(stored.getInputStream().readAllBytes(), "UTF-8"));
        }
    }
}
