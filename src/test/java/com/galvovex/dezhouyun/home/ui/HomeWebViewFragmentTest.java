/*
 * Exercises HomeWebViewFragment, the web column shown in the home screen's Services tab and in the
 * news pager, against a local BackendServer. openServices sets the column URL in the shared
 * config, builds HomeActivity and switches to tab 1. The tests then act as the page: they call the
 * web view client's shouldOverrideUrlLoading with app links, the chrome client's permission and
 * file chooser hooks, or the store_app bridge. Results are read from the shadow web view's last
 * loaded URL, the cookie store, started intents and toasts. setUp resets static click state and
 * FileProvider's root cache left by earlier tests, and tearDown destroys the activity and clears
 * the login state and the server property.
 */
package com.galvovex.dezhouyun.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.bean.ConfigBean;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.AuthEvent;
import com.galvovex.dezhouyun.common.WebViewUtils;
import com.galvovex.dezhouyun.memberCenter.ui.LoginActivity;
import com.galvovex.dezhouyun.topicPlus.ui.TopicPublishActivity;
import com.galvovex.dezhouyun.widget.CustomYouzanBrowser;
import com.tencent.smtt.sdk.ValueCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.Supplier;

import backend.BackendServer;
import g5.AppConfig;
import u6.ServerConfig;

/** The home screen's web column (HomeWebViewFragment) in the Services tab and the news pager, driven as its page does. */
@RunWith(RobolectricTestRunner.class)
public class HomeWebViewFragmentTest {
    /**
     * The forum's host is the one whose cookies forumCookie reads.
     */
    private static final String FORUM = "https://hylt.example/forum/index.html";
    private BackendServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        // These fields are static and survive from test to test in one JVM, so each is set back by
        // reflection before the test runs.
        java.lang.reflect.Field last = z4.ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -10_000L); // the guarded taps below are the first ones
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true); // whatever tap an earlier test left pending
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear(); // the roots of an earlier test's files folder
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // its pages leave the bus
        AppConfig.isLoggedIn = false;
        AppConfig.accountInfo = null;
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    private static ConfigBean config() {
        return ReaderApplication.getInstace().configBean;
    }

    private HomeWebViewFragment openServices(String url) {
        // Set before the activity is built, so the Services column is created with this URL.
        config().ServiceColumnSetting.url = url;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Tab 1 is the Services tab, and its fragment is added under the tag column1.
        home.goToHome(1);
        idle();
        return (HomeWebViewFragment) home.getSupportFragmentManager().findFragmentByTag("column1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling the main looper, and returns the first non-null
        // value, or null when time runs out.
        for (long end = System.currentTimeMillis() + 10000; value.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        return value.get();
    }

    private static android.webkit.WebView page(com.tencent.smtt.sdk.WebView webView) {
        // getView gives the platform WebView beneath the SDK's WebView, which is what
        // Robolectric's web view shadow records.
        return (android.webkit.WebView) webView.getView();
    }

    private static String lastLoaded(HomeWebViewFragment fragment) {
        return shadowOf(page(fragment.webView)).getLastLoadedUrl();
    }

    private static void navigate(HomeWebViewFragment fragment, String url) {
        // Hands the URL to the client as if the page had followed a link, then runs whatever it
        // posted.
        fragment.webView.getWebViewClient().shouldOverrideUrlLoading(fragment.webView, url);
        idle();
    }

    private void logIn() {
        AppConfig.isLoggedIn = true;
        ReaderApplication.getInstace().mCache.put("user_id", "1");
        // The login JSON with uid 1 that the signed parameters below expect.
        ReaderApplication.getInstace().mCache.put("login", "{\"uid\":1,\"nickName\":\"Reader\",\"mobile\":\"13800000001\",\"uType\":0}");
    }

    private static String forumCookie() {
        return CookieManager.getInstance().getCookie("hylt.example");
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void servicesTabShowsItsPageWithTheAppsParametersAndTheAccountsCookie() throws Exception {
        logIn();
        CookieManager.getInstance().setCookie("hylt.example", "forum_session=s1");
        HomeWebViewFragment fragment = openServices(FORUM);
        String loaded = lastLoaded(fragment);
        // The page gets uid, deviceID, timestamp and sign parameters, and the account cookie the
        // app sets is added next to the forum's own session cookie.
        assertTrue(loaded, loaded.startsWith(FORUM + "?uid=1&deviceID=" + AccountInfoHelper.getUserInfo().get("deviceID") + "&timestamp="));
        assertTrue(loaded, loaded.contains("&sign="));
        String cookie = await(() -> String.valueOf(forumCookie()).contains("nac_h5_cookie=nac-") ? forumCookie() : null);
        assertTrue(cookie, cookie.contains("forum_session=s1"));
    }

    @Test
    public void pageOpenedForTheAccountLoadsTheAddressTheServerGivesForIt() throws Exception {
        logIn();
        HomeWebViewFragment fragment = openServices("https://h5.example/mall?xky_auth=1");
        // An xky_auth=1 address is swapped for the one the server gives for the account,
        // recognised by its &token=ut- parameter, with uid and the other parameters added after
        // the original query.
        String loaded = await(() -> lastLoaded(fragment) != null && lastLoaded(fragment).contains("&token=ut-") ? lastLoaded(fragment) : null);
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith("https://h5.example/mall?xky_auth=1&uid=1&"));
    }

    @Test
    public void webColumnsOfTheNewsPagerShowTheirPagesAndAYouzanShopInTheYouzanBrowser() {
        config().NewsColumnSetting.columns.clear();
        // Two web columns; isYouZan 1 makes the second one use the Youzan browser.
        for (String[] values : new String[][]{{"Guide", "https://h5.example/guide", "0"}, {"Shop", "https://shop.example/home", "1"}}) {
            ConfigBean.NewsColumnBean column = new ConfigBean.NewsColumnBean();
            column.columnName = values[0];
            column.columnStyle = "web";
            column.url = values[1];
            column.isYouZan = Integer.parseInt(values[2]);
            config().NewsColumnSetting.columns.add(column);
        }
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        idle();
        HomeWebViewFragment guide = null;
        HomeWebViewFragment shop = null;
        // The pager's children are told apart by whether they have a Youzan web view; logged out,
        // both addresses carry uid=0.
        for (Fragment child : home.getSupportFragmentManager().findFragmentByTag("column0").getChildFragmentManager().getFragments()) {
            HomeWebViewFragment page = (HomeWebViewFragment) child;
            if (page.getYouzanWebView() == null) {
                guide = page;
            } else {
                shop = page;
            }
        }
        assertTrue(lastLoaded(guide), lastLoaded(guide).startsWith("https://h5.example/guide?uid=0&"));
        assertTrue(shop.getYouzanWebView() instanceof CustomYouzanBrowser);
        assertTrue(shadowOf(page(shop.getYouzanWebView())).getLastLoadedUrl().startsWith("https://shop.example/home?uid=0&"));
    }

    @Test
    public void signedLinksOfThePageAreAnsweredWithTheAccountsSignature() {
        logIn();
        HomeWebViewFragment fragment = openServices(FORUM);
        // envcheck is answered by evaluating the named callback, here onEnv.
        navigate(fragment, "xkyvote://envcheck?callbackfunction=onEnv");
        assertTrue(shadowOf(page(fragment.webView)).getLastEvaluatedJavascript().startsWith("javascript: onEnv('"));
        navigate(fragment, "xkyvote://checkuserlogin?not_login=1&callbackurl=https%3A%2F%2Fh5.example%2Fvote%3Fid%3D3");
        String device = AccountInfoHelper.getUserInfo().get("deviceID");
        String sign = WebViewUtils.encodeValue("deviceID=" + device + "&id=3&siteID=&uid=1" + WebViewUtils.getSignSecret());
        assertEquals("https://h5.example/vote?id=3&siteID=&uid=1&deviceID=" + device + "&pageSign=" + sign, lastLoaded(fragment));
        // The same link with a callback on votes.example leaves the last loaded URL as it was and
        // starts no screen.
        navigate(fragment, "xkyvote://checkuserlogin?callbackurl=https%3A%2F%2Fvotes.example%2Fvote%3Fid%3D3");
        assertEquals("https://h5.example/vote?id=3&siteID=&uid=1&deviceID=" + device + "&pageSign=" + sign, lastLoaded(fragment));
        assertNull(nextStarted());
    }

    @Test
    public void cameraRequestOfThePageWaitsForTheUsersAnswer() {
        HomeWebViewFragment fragment = openServices(FORUM);
        String[] answer = {null};
        // The request is held: neither grant nor deny is called until the prompt naming the
        // origin's host is answered, and its negative button denies.
        fragment.webView.getWebChromeClient().onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(FORUM); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer[0] = "granted"; }
            public void deny() { answer[0] = "denied"; }
        });
        android.app.AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNull(answer[0]);
        assertEquals("hylt.example 请求使用摄像头/麦克风等权限", shadowOf(prompt).getMessage().toString());
        prompt.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("denied", answer[0]);
    }

    @Test
    public void appLinksOfThePageOpenTheirScreens() {
        logIn();
        HomeWebViewFragment fragment = openServices(FORUM);
        // jointopicdiscuss opens the topic publisher with topicID passed as the string extra
        // topicid, and webjifen opens CreditActivity. goappreciate, with the client app not
        // installed, only shows a toast and starts nothing.
        navigate(fragment, "jointopicdiscuss://topic?topicID=42");
        Intent topic = nextStarted();
        assertEquals(TopicPublishActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("42", topic.getStringExtra("topicid"));
        navigate(fragment, "xkyapp://webjifen");
        assertEquals("com.galvovex.dezhouyun.jifenMall.CreditActivity", nextStarted().getComponent().getClassName());
        navigate(fragment, "goappreciate://pay?appid=wx-stub-app&prepayid=p1");
        assertEquals("未检测到微信客户端，请安装后重试。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void loginOnlyLinksOfALoggedOutUserOpenLoginThenTheSignedPage() {
        HomeWebViewFragment fragment = openServices(FORUM);
        // Logged out, checkuserlogin opens LoginActivity with isdetail set.
        navigate(fragment, "checkuserlogin://");
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isdetail", false));
        controller.pause().resume(); // back without logging in
        // The signed vote link also asks for login; after logging in, the next resume loads the
        // signed vote page it kept.
        navigate(fragment, "xkyvote://checkuserlogin?not_login=1&callbackurl=https%3A%2F%2Fh5.example%2Fvote%3Fid%3D3");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        logIn();
        controller.pause().resume();
        assertTrue(lastLoaded(fragment), lastLoaded(fragment).startsWith("https://h5.example/vote?id=3&siteID=&uid=1&deviceID="));
    }

    @Test
    public void storeBridgeDoesWhatThePageAsks() {
        config().FenceSetting.jrnshSetting.open_jrnsh_config = true;
        HomeWebViewFragment fragment = openServices(FORUM);
        HomeWebViewFragment.JsBridge store = (HomeWebViewFragment.JsBridge) shadowOf(page(fragment.webView)).getJavascriptInterface("store_app");
        store.checkIsLogin();
        idle();
        // Logged out, checkIsLogin answers the page with 'false'.
        assertEquals("javascript: checkIsLogin('false')", lastLoaded(fragment));
        store.setBottomColumnsVisiable(false);
        store.setTitleVisiable(true, "Market");
        idle();
        // The bridge hides the bottom bar and shows the column title with the given text.
        assertEquals(View.GONE, home.findViewById(R.id.home_bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_column_title).getVisibility());
        assertEquals("Market", ((android.widget.TextView) home.findViewById(R.id.home_column_title)).getText().toString());
        store.showShareDialog("Market day", "https://h5.example/market", "Fresh food", "");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        store.webviewGoBack();
        idle();
        // webviewGoBack takes the home screen back to tab 0.
        assertEquals(0, home.currentIndex);
    }

    /** The page's (old) file input opens the app's picker; the picked files come back to the home screen. */
    private static void pick(HomeWebViewFragment fragment, String acceptType, String mimeType, byte[] bytes, long size) throws Exception {
        ((com.galvovex.dezhouyun.common.BaseWebChromeClient) fragment.webView.getWebChromeClient()).openFileChooser(null, acceptType);
        ShadowActivity host = shadowOf(fragment.getActivity());
        Intent picker;
        // Intents started ahead of the picker are skipped, and the picker's own intent is then
        // answered with RESULT_OK.
        do {
            picker = host.getNextStartedActivity();
        } while (!com.luck.picture.lib.PictureSelectorActivity.class.getName().equals(picker.getComponent().getClassName()));
        host.receiveResult(picker, Activity.RESULT_OK, com.galvovex.dezhouyun.PickerAnswer.of(picker, mimeType, bytes, size));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pickedImageIsUploadedAndItsStoredUrlHandedToThePage() throws Exception {
        HomeWebViewFragment fragment = openServices(FORUM);
        pick(fragment, "image/*", "image/png", "picked image bytes".getBytes("UTF-8"), 18);
        // The upload ends in a setSubmitFile call whose argument is JSON holding the accept type
        // and the stored file's URL under the server's /oss/ path; fetching that URL gives 200.
        String script = await(() -> lastLoaded(fragment).startsWith("javascript: setSubmitFile(") ? lastLoaded(fragment) : null);
        JSONObject file = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals("image/*", file.getString("acceptType"));
        assertTrue(file.getString("url"), file.getString("url").startsWith(ServerConfig.getInstance().getBaseUrl() + "/oss/"));
        assertEquals(200, ((HttpURLConnection) new URL(file.getString("url")).openConnection()).getResponseCode());
    }

    @Test
    public void videoOver100MbIsRefused() throws Exception {
        HomeWebViewFragment fragment = openServices(FORUM);
        // 104857601 bytes is 100 × 1024 × 1024 plus one, just over the limit, so the video is
        // refused with a toast and the page stays on the forum.
        pick(fragment, "video/*", "video/mp4", new byte[16], 104857601L);
        idle();
        assertEquals("视频不能大于100MB,请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(lastLoaded(fragment).startsWith(FORUM));
    }

    @Test
    public void oldFileInputOfThePageOpensThePickerAndTheChooserOnce() {
        HomeWebViewFragment fragment = openServices(FORUM);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.getCameraPermissions());
        // With camera permission granted, the old input with capture starts the system chooser and
        // the app's picker. Intents without a component are recorded by their action, sorting
        // removes any dependence on order, and equality shows each was started exactly once.
        fragment.webView.getWebChromeClient().openFileChooser(null, "image/*", "camera");
        idle();
        java.util.List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        java.util.Collections.sort(started);
        assertEquals(java.util.Arrays.asList(Intent.ACTION_CHOOSER, com.luck.picture.lib.PictureSelectorActivity.class.getName()), started);
    }

    @Test
    public void fileInputOfThePageGetsTheFileChosenInTheChooser() {
        HomeWebViewFragment fragment = openServices(FORUM);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.getCameraPermissions());
        Object[] received = new Object[1];
        // The first answer carries a content URI as its data, and it reaches the page's callback
        // unchanged.
        fragment.webView.getWebChromeClient().onShowFileChooser(fragment.webView, (ValueCallback<Uri[]>) value -> received[0] = value, null);
        idle();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/5");
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, ((Uri[]) received[0])[0]);
        fragment.webView.getWebChromeClient().onShowFileChooser(fragment.webView, (ValueCallback<Uri[]>) value -> received[0] = value, null);
        idle();
        chooser = shadowOf(home).getNextStartedActivityForResult();
        // The camera intent among the chooser's initial intents names the file it writes through
        // EXTRA_OUTPUT; an answer without data hands that file's URI to the page.
        Uri photo = ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()); // the camera's answer, without data
        assertEquals(photo, ((Uri[]) received[0])[0]);
    }

    @Test
    public void errorViewShowsOnAFailedLoadAndATapReloadsThePage() {
        HomeWebViewFragment fragment = openServices(FORUM);
        // An error (-2, host lookup) on the column's page swaps the web view for the error view.
        fragment.webView.getWebViewClient().onReceivedError(fragment.webView, -2, "host lookup", FORUM);
        idle();
        View error = fragment.getView().findViewById(R.id.layout_error);
        View web = fragment.getView().findViewById(R.id.fl_home_webview);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Tapping the error view reloads the column's start page, not the thread visited after the
        // error, and the web view shows again only once that page has finished.
        navigate(fragment, "https://hylt.example/forum/thread?id=9");
        error.performClick();
        idle();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(lastLoaded(fragment), lastLoaded(fragment).startsWith(FORUM));
        fragment.webView.getWebViewClient().onPageFinished(fragment.webView, FORUM);
        idle();
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void loginAndLogoutReloadThePageForTheNewAccount() throws Exception {
        HomeWebViewFragment fragment = openServices(FORUM);
        navigate(fragment, "https://hylt.example/forum/thread?id=9");
        assertEquals("https://hylt.example/forum/thread?id=9", lastLoaded(fragment));
        logIn();
        // The login event reloads the start page and sets the account cookie; the logout event
        // reloads it again and leaves no cookie for the forum host.
        EventBus.getDefault().postSticky(new AuthEvent.LoginEvent(null));
        assertTrue(lastLoaded(fragment).startsWith(FORUM));
        assertTrue(await(HomeWebViewFragmentTest::forumCookie).startsWith("nac_h5_cookie=nac-"));
        navigate(fragment, "https://hylt.example/forum/thread?id=9");
        AppConfig.isLoggedIn = false;
        EventBus.getDefault().postSticky(new AuthEvent.LogoutEvent());
        assertTrue(lastLoaded(fragment).startsWith(FORUM));
        assertNull(forumCookie());
    }
}
