/*
 * Drives HomeInviteCodeWebViewActivity, a web page screen with a news toolbar, against a local
 * BackendServer. Each test builds the screen from extras through open. It then acts as the user
 * through click, or as the page by calling the web view client's shouldOverrideUrlLoading or
 * onPageFinished with app links, or a registered JavaScript bridge directly. Results are read from
 * started intents, toasts, the clipboard, the backend's own counters over plain HTTP, and
 * RecordingWebView, a shadow that keeps every page and javascript: call the screen loads. Login is
 * simulated by writing the account into the app cache and AppConfig, which tearDown undoes.
 */
package com.galvovex.dezhouyun.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.base.BaseWebview;
import com.galvovex.dezhouyun.comment.ui.CommentActivity;
import com.galvovex.dezhouyun.common.AuthEvent;
import com.galvovex.dezhouyun.jifenMall.CreditActivity;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.memberCenter.ui.LoginActivity;
import com.galvovex.dezhouyun.newsdetail.model.CollectModel;
import com.galvovex.dezhouyun.newsdetail.model.PraiseModel;
import com.galvovex.dezhouyun.widget.NewShareAlertDialogRecyclerview;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;
import g5.AppConfig;
import security.SignUtils;
import y5.ScoreTaskBridge;
import z4.ClickGuard;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeInviteCodeWebViewActivityTest.RecordingWebView.class)
public class HomeInviteCodeWebViewActivityTest {
    /** Keeps every URL the page's web view is told to load (pages and javascript: calls). */
    @Implements(BaseWebview.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it is shared by every web view and must be cleared before each test.
         */
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loaded.add(url);
            // Calling through keeps ShadowWebView's own record, which getLastLoadedUrl reads.
            super.loadUrl(url, headers);
        }
    }

    private BackendServer server;
    private String base;
    private ActivityController<HomeInviteCodeWebViewActivity> controller;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        // Points the app at the local server; base drops a trailing slash so that base + "/path"
        // has exactly one.
        System.setProperty("server.baseUrl", server.getBaseUrl());
        base = server.getBaseUrl().replaceAll("/$", "");
        RecordingWebView.loaded.clear();
    }

    @After
    public void stopBackend() {
        if (controller != null) {
            // The screen is taken down before the server stops, and the login state is reset
            // because AppConfig's static flag and the app cache outlive the test.
            controller.pause().stop().destroy();
        }
        AppConfig.isLoggedIn = false;
        ReaderApplication.getInstace().mCache.put("login", "");
        server.stop();
        System.clearProperty("server.baseUrl");
    }

    @Test
    public void thePointsPageLoadsWithTheThemeParametersUnderTheToolbar() {
        Bundle extras = new Bundle();
        extras.putString("url", base + "/myScore?uid=1&sid=dzy");
        extras.putString("isInviteCode", "1");
        extras.putBoolean("isMall", true);
        extras.putString("columnName", "My points");
        HomeInviteCodeWebViewActivity screen = open(extras);
        // The first URL loaded is the page itself; the theme parameters are appended with &
        // because the given URL already has a query.
        String page = RecordingWebView.loaded.get(0);
        assertTrue(page, page.startsWith(base + "/myScore?uid=1&sid=dzy&"));
        assertTrue(page, page.contains("themeColor=C62828") && page.contains("themeGray=0") && page.contains("themeDark=0"));
        // With these extras the toolbar shows and the bottom comment bar stays hidden.
        assertEquals(View.VISIBLE, screen.home_service_activity_toobar.getVisibility());
        assertEquals(View.GONE, screen.content_botom.getVisibility());
    }

    @Test
    public void thePointsPageOpensTheMallThroughItsBridge() {
        HomeInviteCodeWebViewActivity screen = open(news(101));
        // The page's bridge is registered under myScoreTask; asking it for the mall URL starts
        // CreditActivity with that URL as its extra.
        ScoreTaskBridge bridge = (ScoreTaskBridge) shadowOf(webView(screen)).getJavascriptInterface("myScoreTask");
        bridge.getHomeMallUrl(base + "/mall");
        idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(base + "/mall", started.getStringExtra("url"));
    }

    @Test
    public void commentOpensTheCommentScreenOfTheNews() {
        logIn();
        HomeInviteCodeWebViewActivity screen = open(news(101));
        // Logged in, the comment button opens CommentActivity for news 101 with the input open.
        click(screen.commontBtn);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(101, started.getIntExtra("newsid", 0));
        assertTrue(started.getBooleanExtra("isInput", false));
    }

    @Test
    public void commentWhenLoggedOutOpensTheLoginScreen() {
        HomeInviteCodeWebViewActivity screen = open(news(101));
        click(screen.findViewById(R.id.img_btn_commont_viewer));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(screen.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseIsRecordedOnTheBackendAndShowsThePraisedStateAndCount() throws Exception {
        HomeInviteCodeWebViewActivity screen = open(news(101));
        // The seeded backend holds 3 praises for news 101, shown once loaded; one praise makes it
        // 4 on screen, 4 on the backend and praised in PraiseModel.
        waitFor(() -> "3".contentEquals(screen.praiseNumTV.getText()));
        click(screen.praiseBtn);
        waitFor(() -> screen.praiseCancleBtn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.praiseBtn.getVisibility());
        assertEquals("4", screen.praiseNumTV.getText().toString());
        assertEquals(4, stat(101).getInt("countPraise"));
        assertTrue(PraiseModel.getInstance().isPraised("101"));
    }

    @Test
    public void collectAndUncollectAreRecordedAndShown() throws Exception {
        logIn();
        HomeInviteCodeWebViewActivity screen = open(news(101));
        waitFor(() -> screen.praiseNumTV.length() > 0);
        click(screen.collectBtn);
        waitFor(() -> screen.collectCancleBtn.getVisibility() == View.VISIBLE);
        // The seed holds 1 collect for news 101: collecting makes it 2 and uncollecting brings it
        // back to 1, with the buttons and CollectModel following.
        assertEquals(2, stat(101).getInt("countCollect"));
        assertTrue(CollectModel.getInstance().isCollected("101"));

        click(screen.collectCancleBtn);
        waitFor(() -> screen.collectBtn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.collectCancleBtn.getVisibility());
        assertEquals(1, stat(101).getInt("countCollect"));
        assertFalse(CollectModel.getInstance().isCollected("101"));
    }

    @Test
    public void shareOpensTheShareDialogForThePagesLink() {
        HomeInviteCodeWebViewActivity screen = open(news(101));
        click(screen.shareBtn);
        NewShareAlertDialogRecyclerview dialog = (NewShareAlertDialogRecyclerview) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView platforms = dialog.findViewById(R.id.share_platform_list);
        // Measuring and laying out the list makes RecyclerView create its item views; position 5
        // is the entry that copies the page's link.
        platforms.measure(0, 0);
        platforms.layout(0, 0, 600, 1200);
        platforms.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(base + "/link_detail?newsid=101_dzy", clipboard(screen));
    }

    @Test
    public void checkUserLoginSendsTheUserCodeToThePageWhenLoggedIn() {
        logIn();
        HomeInviteCodeWebViewActivity screen = open(news(101));
        client(screen).shouldOverrideUrlLoading(webView(screen), "checkuserlogin://");
        // The answer carries uid 1 and the invite code from the logged-in account.
        assertTrue(RecordingWebView.loaded.contains("javascript: userCodeFromClient('1','IVREADER1')"));
    }

    @Test
    public void checkUserLoginWhenLoggedOutOpensLoginAndAfterItLoadsTheInvitePage() {
        Bundle extras = news(101);
        extras.putString("inviteCode", "IVREPORT2");
        HomeInviteCodeWebViewActivity screen = open(extras);
        // Logged out, the check opens LoginActivity and passes the inviteCode extra on.
        client(screen).shouldOverrideUrlLoading(webView(screen), "checkuserlogin://");
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("IVREPORT2", login.getStringExtra("inviteCode"));

        logIn();
        // Resuming after login loads the invite page with the account's code and invite count.
        controller.pause().resume();
        String page = shadowOf(webView(screen)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(base + "/invitecode?sid=dzy&code=IVREADER1&inviteNum=0&inviteCode="));

        // After another navigation and a second resume, the invite page must not load again, so it
        // appears exactly once in the record.
        client(screen).shouldOverrideUrlLoading(webView(screen), base + "/uc/ruleDefine?sc=dzy");
        controller.pause().resume();
        assertEquals(1, RecordingWebView.loaded.stream().filter(url -> url.startsWith(base + "/invitecode?")).count());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheSignedAccountToken() throws Exception {
        logIn();
        HomeInviteCodeWebViewActivity screen = open(news(101));
        // On the backend's page the request is answered with a javascript call whose argument,
        // between single quotes, is JSON holding the token and its signature over k1.
        webView(screen).loadUrl(base + "/myScore?uid=1&sid=dzy");
        client(screen).shouldOverrideUrlLoading(webView(screen), "xkyapp://getAccountTokenSign//?str=k1");
        waitFor(() -> tokenAnswers().size() == 1);
        String answer = tokenAnswers().get(0);
        JSONObject json = new JSONObject(answer.substring(answer.indexOf('\'') + 1, answer.lastIndexOf('\'')));
        assertEquals(SignUtils.sign(json.getString("token"), "k1"), json.getString("sign"));

        // From another origin the same request gets no answer; the one-second wait and the idle
        // give a late answer time to appear.
        webView(screen).loadUrl("https://other.example/page");
        client(screen).shouldOverrideUrlLoading(webView(screen), "xkyapp://getAccountTokenSign//?str=k2");
        Thread.sleep(1000);
        idle();
        assertEquals(1, tokenAnswers().size());
    }

    @Test
    public void aDarkModePageKeepsFilePagesFromLocalFilesAndOtherOrigins() {
        // Dark mode is set before the screen is built, and its settings must still refuse file URL
        // access.
        ReaderApplication.getInstace().isDarkMode = true;
        WebSettings settings = webView(open(news(101))).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    private static List<String> tokenAnswers() {
        return RecordingWebView.loaded.stream().filter(url -> url.startsWith("javascript: getAccountTokenSign(")).collect(Collectors.toList());
    }

    @Test
    public void userShareSharesByTheChosenPlatformOrCopiesTheLink() {
        HomeInviteCodeWebViewActivity screen = open(news(101));
        // The shared link is built from the invite code: type=2 shares through the Wechat
        // platform, and type=8 copies the link and shows the copied toast.
        String link = base + "/invitecode_share?code=IV9&sid=dzy&sc=dzy&app=1";
        client(screen).shouldOverrideUrlLoading(webView(screen), "xkyapp://userShare?type=2&code=IV9&imgUrl=");
        List<ShareSDK.Record> shares = ShareSDK.getSharedRecords();
        ShareSDK.Record last = shares.get(shares.size() - 1);
        assertEquals("Wechat", last.platform);
        assertEquals(link, last.params.getUrl());

        client(screen).shouldOverrideUrlLoading(webView(screen), "xkyapp://userShare?type=8&code=IV9&imgUrl=");
        assertEquals(link, clipboard(screen));
        assertEquals(screen.getString(R.string.share_title_already_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAskPlusCommentIsCommittedAndThePageReloads() throws Exception {
        HomeInviteCodeWebViewActivity screen = open(askPlus());
        String question = base + "/askPlusColumnInfo?qid=501";
        // canGoBack and onPageFinished make the question page the current one. After the comment
        // is sent, the input clears, that page is reloaded and the backend lists the comment under
        // source type 4 and root id 501.
        shadowOf(webView(screen)).setCanGoBack(true);
        client(screen).onPageFinished(webView(screen), question);
        screen.editAskPlusDetailComment.setText("Heating starts when?");
        click(screen.imgAskPlusDetailCommitComment);
        waitFor(() -> screen.editAskPlusDetailComment.length() == 0);
        assertEquals(question, shadowOf(webView(screen)).getLastLoadedUrl());
        assertEquals(screen.getString(R.string.commit_success_noAudit), ShadowToast.getTextOfLatestToast());
        assertTrue(get("api/getCommentList?sourceType=4&rootID=501").contains("Heating starts when?"));
    }

    @Test
    public void anEmptyCommentShowsNoComment() {
        HomeInviteCodeWebViewActivity screen = open(askPlus());
        // With nothing typed, sending only shows the no_comment toast.
        click(screen.imgAskPlusDetailCommitComment);
        assertEquals(screen.getString(R.string.no_comment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginEventSendsTheUserCodeToThePage() {
        HomeInviteCodeWebViewActivity screen = open(news(101));
        Account account = logIn();
        // The sticky login event reaches the screen, which answers the page with the user code and
        // removes the sticky event.
        EventBus.getDefault().postSticky(new AuthEvent.LoginEvent(account));
        assertTrue(RecordingWebView.loaded.contains("javascript: userCodeFromClient('1','IVREADER1')"));
        assertEquals(null, EventBus.getDefault().getStickyEvent(AuthEvent.LoginEvent.class));
    }

    @Test
    public void backGoesBackInThePagesHistoryBeforeClosing() {
        HomeInviteCodeWebViewActivity screen = open(news(101));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webView(screen)).setCanGoBack(true);
        // Back goes back in the page history while there is one, and finishes the screen only when
        // there is none.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView(screen)).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        shadowOf(webView(screen)).setCanGoBack(false);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());
    }

    private HomeInviteCodeWebViewActivity open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeInviteCodeWebViewActivity.class).putExtras(extras);
        // The controller is kept for tearDown and for the pause and resume steps in the tests.
        controller = Robolectric.buildActivity(HomeInviteCodeWebViewActivity.class, intent).setup();
        return controller.get();
    }

    private static Bundle news(int newsId) {
        Bundle extras = new Bundle();
        extras.putInt("news_id", newsId);
        extras.putString("news_title", "运河文化节开幕");
        extras.putString("article_type", "0");
        return extras;
    }

    private static Bundle askPlus() {
        Bundle extras = news(7);
        // isAskPlus switches the screen to the question layout with its own comment box.
        extras.putInt("isAskPlus", 1);
        return extras;
    }

    /** Logs in the seeded reader (uid 1) as the login screen leaves it. */
    private static Account logIn() {
        // uid 1 and invite code IVREADER1 are the values the page answers and invite URLs above
        // expect; user_id is also stored in preferences.
        String json = "{\"uid\":1,\"nickName\":\"德州读者\",\"mobile\":\"13800000001\",\"inviteCode\":\"IVREADER1\",\"inviteNum\":0}";
        ReaderApplication.getInstace().mCache.put("login", json);
        prefs.PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("user_id", "1");
        AppConfig.isLoggedIn = true;
        return Account.objectFromData(json);
    }

    private static BaseWebview webView(HomeInviteCodeWebViewActivity screen) {
        // The screen puts its BaseWebview as the first child of this container.
        return (BaseWebview) screen.flHomeWebviewActivity.getChildAt(0);
    }

    private static WebViewClient client(HomeInviteCodeWebViewActivity screen) {
        return shadowOf(webView(screen)).getWebViewClient();
    }

    /** A tap after the click guards' quiet time (the guard's clock restarts with each test). */
    private static void click(View view) {
        // isFastClick stores a tap time now, and idling for a second moves the looper's clock past
        // it before the real tap; the tap's posted work then runs in idle.
        ClickGuard.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item in the current clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private JSONObject stat(int newsId) throws Exception {
        return new JSONObject(get("api/getArticleStatCount?aid=" + newsId));
    }

    private String get(String path) throws Exception {
        // Queries the backend directly, apart from the app, so counts and comments are read as the
        // server stores them.
        try (InputStream in = new URL(base + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 rounds of 25 ms, about 5 s, pumping the main looper each time. It
        // returns silently on timeout, so the asserts after it report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }
}
