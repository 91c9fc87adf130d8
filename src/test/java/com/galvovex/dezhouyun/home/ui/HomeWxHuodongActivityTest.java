/*
 * Robolectric tests that open HomeWxHuodongActivity against a local BackendServer, feed
 * custom-scheme URLs to its WebViewClient, and check the next URL or javascript: call the WebView
 * loads. setUp points ServerConfig at the server through a system property and sets the WeChat app
 * id and template id before any activity is built. tearDown clears the login flag and the property
 * and stops the server. WeChat's reply is simulated end to end: weChatAnswers sends it through the
 * SDK channel into WXEntryActivity. Replies that finish on other threads are awaited by
 * idleUntilLoaded, which polls the main looper.
 */
package com.galvovex.dezhouyun.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.common.LocationManager;
import com.galvovex.dezhouyun.home.model.HomeWxResponse;
import com.galvovex.dezhouyun.memberCenter.ui.LoginActivity;
import com.galvovex.dezhouyun.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.BackendServer;
import g5.AppConfig;
import security.SignUtils;
import u6.ServerConfig;

/** The WeChat activity page (HomeWxHuodongActivity) and WeChat's answer through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeWxHuodongActivityTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        // Each test gets its own server, and its URL is always read back through getBaseUrl rather
        // than assumed.
        server = BackendServer.start(0);
        // This is cleared in tearDown, so a later test never resolves against a stopped server.
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        ReaderApplication.getInstace().configBean.thirdParam.wechat.appId = "wx-stub-app";
        // This must equal the template_id in weChatAnswers' messageExt.
        ReaderApplication.getInstace().configBean.thirdParam.wechat.wxAppTemplateId = "tmpl-1";
        // LocationManager is a singleton that outlives each test, so its callback flag is reset
        // here.
        LocationManager.getInstance().subscribeCallbackReceived = false;
    }

    @After
    public void tearDown() {
        // The login flag is static and would otherwise leak logged-in state into the two tests
        // that expect a logged-out user.
        AppConfig.isLoggedIn = false;
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    private ActivityController<HomeWxHuodongActivity> open(String wxMsgId) {
        // The entry is parsed by Gson, so the JSON keys must match the entity's serialized names.
        // wxMsgId is spliced in unescaped, so it must not contain quotes.
        HomeWxResponse.WxListEntity entry = new Gson().fromJson("{\"wxMsgID\":\"" + wxMsgId + "\",\"wxMsgUrl\":\""
                + server.getBaseUrl() + "/link_detail?newsid=101_dzy\",\"wxMsgPageTitle\":\"Festival\"}", HomeWxResponse.WxListEntity.class);
        Intent intent = new Intent(app, HomeWxHuodongActivity.class).putExtra("wx_activity_key", entry);
        // setup() drives the activity to resumed, so its first page load has already run.
        return Robolectric.buildActivity(HomeWxHuodongActivity.class, intent).setup();
    }

    private static void navigate(HomeWxHuodongActivity activity, String url) {
        // Calling the client directly runs the activity's URL interception synchronously. Draining
        // the looper then runs anything it posted.
        activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLoaded(HomeWxHuodongActivity activity) {
        // webView wraps the platform WebView. The cast reaches Robolectric's shadow, which records
        // plain URLs and javascript: calls alike.
        return shadowOf((android.webkit.WebView) activity.webView.getView()).getLastLoadedUrl();
    }

    private void logIn() {
        // The uid 1 in this cached login is what pageLoadsTheEntryUrlWithTheAccountsUid expects to
        // see appended as uid=1.
        AppConfig.isLoggedIn = true;
        ReaderApplication.getInstace().mCache.put("user_id", "1");
        ReaderApplication.getInstace().mCache.put("login", "{\"uid\":1,\"nickName\":\"Reader\",\"mobile\":\"13800000001\",\"uType\":0}");
    }

    /** WeChat's callback as WeChat sends it: a ShowMessageFromWX carrying the subscribe answer, through the SDK's channel. */
    private void weChatAnswers(String action) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // openid-7 is what weChatsAnswerPostsTheSubscriptionAndTellsThePage later finds stored by
        // the server. Only the action parameter varies.
        req.message.messageExt = "weixin://subscribe?wx_internal_resptype=subscribemessage&openid=openid-7&template_id=tmpl-1&scene=42&action="
                + action + "&reserved=abc";
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric records the started intent instead of launching it. The test checks that it
        // targets WXEntryActivity and then builds that activity from it so its handling actually
        // runs.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, sent).setup();
    }

    private static void idleUntilLoaded(HomeWxHuodongActivity activity, String prefix) throws InterruptedException {
        // This waits at most 100 rounds of 50 ms, about 5 s. String.valueOf turns a null URL into
        // "null" so startsWith cannot throw. On timeout it exits silently and the caller's
        // assertion reports the failure.
        for (int i = 0; i < 100 && !String.valueOf(lastLoaded(activity)).startsWith(prefix); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String get(String path) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
            // The \A delimiter makes the whole body one token. An empty body would throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void pageLoadsTheEntryUrlWithTheAccountsUid() {
        logIn();
        HomeWxHuodongActivity activity = open("9001").get();
        // deviceid has no fixed value, so only the prefix up to it is checked. The message
        // argument shows the actual URL on failure.
        assertTrue(lastLoaded(activity), lastLoaded(activity).startsWith(server.getBaseUrl() + "/link_detail?newsid=101_dzy&uid=1&deviceid="));
        assertEquals("Festival", ((android.widget.TextView) activity.findViewById(com.galvovex.dezhouyun.R.id.tv_home_title)).getText().toString());
    }

    @Test
    public void subscribeRequestWithoutWeChatTellsThePageNoAnswerCame() {
        logIn();
        ActivityController<HomeWxHuodongActivity> controller = open("9001");
        // Without WeChat installed, the SDK logs a signature check failure under this tag instead
        // of reaching WeChat.
        navigate(controller.get(), "sendwxsubmsg://subscribe");
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.contains("signature check failed")));
        // The page is notified on resume. '2' is the code for no answer having arrived.
        controller.pause().resume();
        assertEquals("javascript: notifyWXSubMsgSended('2')", lastLoaded(controller.get()));
    }

    @Test
    public void weChatsAnswerPostsTheSubscriptionAndTellsThePage() throws Exception {
        logIn();
        ActivityController<HomeWxHuodongActivity> controller = open("9001");
        navigate(controller.get(), "sendwxsubmsg://subscribe");
        // Pausing before the answer and resuming after it mirrors leaving for WeChat and coming
        // back.
        controller.pause();
        weChatAnswers("confirm");
        controller.resume();
        idleUntilLoaded(controller.get(), "javascript:");
        assertEquals("javascript: notifyWXSubMsgSended('1')", lastLoaded(controller.get()));
        assertTrue(get("/api/getWxSubMsgList?wxMsgID=9001").contains("\"openid\":\"openid-7\""));
    }

    @Test
    public void rejectedSubscriptionTellsThePageItFailed() throws Exception {
        logIn();
        // The server does not know wxMsgID 404. Its rejection text reaches a toast, and the page
        // gets '0'. No prior subscribe request is needed for the answer to be handled.
        HomeWxHuodongActivity activity = open("404").get();
        weChatAnswers("confirm");
        idleUntilLoaded(activity, "javascript:");
        assertEquals("javascript: notifyWXSubMsgSended('0')", lastLoaded(activity));
        assertEquals("unknown wxMsgID 404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheAppsOwnPageGetsTheSignedAccountToken() throws Exception {
        logIn();
        HomeWxHuodongActivity activity = open("9001").get();
        navigate(activity, "xkyapp://getAccountTokenSign//?str=k1");
        idleUntilLoaded(activity, "javascript: getAccountTokenSign");
        String answer = lastLoaded(activity);
        // The reply is a javascript: call with a JSON argument inside single quotes. The JSON is
        // taken between the first and last quote.
        JSONObject json = new JSONObject(answer.substring(answer.indexOf('\'') + 1, answer.lastIndexOf('\'')));
        assertEquals(SignUtils.sign(json.getString("token"), "k1"), json.getString("sign"));

        // Once the WebView is on another origin, the same request must produce no script. After a
        // one-second wait and a drained looper, the foreign URL is still the last one loaded.
        activity.webView.loadUrl("https://other.example/page");
        navigate(activity, "xkyapp://getAccountTokenSign//?str=k2");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://other.example/page", lastLoaded(activity));
    }

    @Test
    public void externalLinkWithoutItsAppLeavesThePageOpen() {
        // With this set, startActivity throws when nothing resolves the intent. The page must
        // survive a scheme that no installed app handles.
        shadowOf(app).checkActivities(true);
        HomeWxHuodongActivity activity = open("9001").get();
        navigate(activity, "someapp://open?id=1");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loggedOutLoginStepOpensTheLoginScreen() {
        HomeWxHuodongActivity activity = open("9001").get();
        // No logIn() here, so the login step must start LoginActivity with isdetail set.
        navigate(activity, "checkuserlogin://");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isdetail", false));
    }

    @Test
    public void backButtonLeavesThePage() {
        HomeWxHuodongActivity activity = open("9001").get();
        activity.findViewById(com.galvovex.dezhouyun.R.id.img_left_navagation_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
