/*
 * Robolectric tests open the home activity's third bottom-bar tab and check the user centre it
 * shows: the logged-out and logged-in headers, how login, picture and score events on the default
 * EventBus change them, third-party login through the header icons, and the screen each list row
 * starts. Every test starts a local BackendServer and points ServerConfig at it through a system
 * property, so all the app's requests reach that server. A temporary properties file, named by the
 * "sharesdk.profiles" property, supplies the profile a platform login returns. Static state the
 * app keeps between tests is reset in setUp and tearDown: the login flag, the click guard's last
 * click, sticky events and the uploader's busy flag.
 */
package com.galvovex.dezhouyun.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.baoliao.ui.BaoLiaoActivity;
import com.galvovex.dezhouyun.common.AuthEvent;
import com.galvovex.dezhouyun.epaper.EPaperActivity;
import com.galvovex.dezhouyun.jifenMall.CreditActivity;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.memberCenter.ui.AboutActivity;
import com.galvovex.dezhouyun.memberCenter.ui.LoginActivity;
import com.galvovex.dezhouyun.memberCenter.ui.MyMemberCenterActivity;
import com.galvovex.dezhouyun.memberCenter.ui.SettingActivity;
import com.galvovex.dezhouyun.memberCenter.ui.UserBindActivity;
import com.galvovex.dezhouyun.search.ui.SearchNewsActivity;
import com.galvovex.dezhouyun.systemMsg.SystemMsgActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import d4.BaoLiaoUploader;
import g5.AppConfig;
import prefs.PreferenceHelper;
import u6.ServerConfig;
import z4.ClickGuard;

/** The user centre on the home screen's "Me" tab: its header, third-party logins and menu rows. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    /**
     * A stored login with uid 7, 100 points, invite code IV7 and 2 invites. The menu-row test
     * expects these values inside the built URLs ("uid=7", "code=IV7&inviteNum=2"), and the points
     * test counts up from 100.
     */
    private static final String ACCOUNT = "{\"uid\":7,\"nickName\":\"Lin\",\"scores\":100,\"faceUrl\":\"\",\"inviteCode\":\"IV7\",\"inviteNum\":2,\"success\":true}";
    /**
     * Preference key for privacy consent; the tests store "true" to mark the terms agreed. Left
     * unset, a login icon shows a dialog instead and the key then reads "false".
     */
    private static final String PRIVACY = "cache_private_where_or_not_approve";
    private BackendServer server;
    private Application app;
    private PreferenceHelper prefs;
    private File profiles;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // Every URL the app builds from ServerConfig in this test points at the server just
        // started.
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        // The file starts empty, and a platform login finds no profile until setProfiles writes
        // one; the cancelled-login case relies on this.
        profiles = File.createTempFile("sharesdk", ".properties");
        System.setProperty("sharesdk.profiles", profiles.getPath());
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceHelper.getInstance(app);
        // Without this, a sticky event from an earlier test, such as the score delta, would be
        // delivered again to the new fragment when it registers and would change its points.
        EventBus.getDefault().removeAllStickyEvents();
        // A static flag that outlives each test, so a login in an earlier test would otherwise
        // show the logged-in header here.
        AppConfig.isLoggedIn = false;
        forgetLastClick();
    }

    /** The click guard's last click is static while the test clock starts again in each test. */
    private static void forgetLastClick() throws Exception {
        Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Setting it to -10000 puts the last click ten seconds before zero. The first click of a
        // test, even at a clock time near zero, is then well past the guard's interval and gets
        // through.
        lastClick.setLong(null, -10000);
    }

    @After
    public void tearDown() throws Exception {
        forgetLastClick();
        System.clearProperty(ServerConfig.PROPERTY);
        System.clearProperty("sharesdk.profiles");
        profiles.delete();
        server.stop();
        // The uploader is a single shared instance, so a busy flag left set would block the
        // tip-off row in later tests.
        BaoLiaoUploader.getInstance().isUploading = false;
    }

    private void openUserCenter() {
        // setup() runs the activity through create, start and resume, so the bottom bar exists
        // before it is clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LinearLayout bar = home.findViewById(R.id.home_bottom_bar);
        // Child 2 of the bottom bar is the tab this class tests; idle() then runs the fragment
        // change and lets the guard interval pass before the next click.
        bar.getChildAt(2).performClick();
        idle();
    }

    /** Lets the frames run and the click guard's half second pass. */
    private void idle() {
        // 600 ms is 100 ms more than the half-second guard, so two clicks separated by one idle()
        // are never merged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Polls for up to 10 s of real time, sleeping 10 ms and draining the main looper each round.
     * Replies from the backend come back on other threads and post their work to the main looper,
     * which Robolectric runs only when the test idles it. On timeout it returns without failing,
     * and the caller's assertions report the failure.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Stores the account as a login does, then starts the app again (its state from the stored values). */
    private void logIn(String json) {
        // Rerunning onCreate makes the app load its account from the stored preference, as it
        // would at a cold start.
        prefs.putString("login", json);
        ReaderApplication.getInstace().onCreate();
    }

    private void install(String packageName) {
        // The shadow package manager then reports the package as installed, which is what the
        // app's installed-client checks look for.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void setProfiles(String text) throws Exception {
        try (FileWriter out = new FileWriter(profiles)) {
            out.write(text);
        }
    }

    /**
     * Finds the row by its HomeTabBean name, clicks it and returns the next started intent, or
     * null if the click started nothing. The search starts at position 1, so position 0 is never
     * matched; an unknown name throws AssertionError.
     */
    private Intent clickRow(String name) {
        ListView list = home.findViewById(R.id.user_center_mlv);
        for (int position = 1; position < list.getAdapter().getCount(); position++) {
            if (((HomeTabBean) list.getAdapter().getItem(position)).getName().equals(name)) {
                // Idling before the click lets the guard interval pass since the previous click;
                // idling after it lets the click's work run before the started intent is read.
                idle();
                list.performItemClick(null, position, position);
                idle();
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void meTabShowsTheLoggedOutHeaderThenTheAccountOfTheLoginEvent() {
        openUserCenter();
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_header_new_login_lay).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_header_login_lay).getVisibility());
        // 17 entries: the 16 named rows that the menu-row test finds from position 1 on, plus the
        // entry at position 0 that clickRow skips.
        assertEquals(17, ((ListView) home.findViewById(R.id.user_center_mlv)).getAdapter().getCount());

        // The event carries only the account, so the flag is set first to match the state after a
        // completed login.
        AppConfig.isLoggedIn = true;
        Account account = Account.objectFromData("{\"uid\":7,\"nickName\":\"Lin\",\"scores\":120}");
        EventBus.getDefault().post(new AuthEvent.LoginEvent(account));
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_header_login_lay).getVisibility());
        assertEquals("Lin", text(R.id.user_header_name_tv));
        // The header shows the score with "points" appended and no space, so 120 becomes
        // "120points".
        assertEquals("120points", text(R.id.user_header_jifen_tv));

        AuthEvent.UserPicEvent picture = new AuthEvent.UserPicEvent();
        picture.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        EventBus.getDefault().post(picture);
        ImageView avatar = home.findViewById(R.id.user_header_url_iv);
        // The avatar holds the very bitmap carried by the event, not a copy decoded from a URL.
        assertEquals(picture.bitmap, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }

    @Test
    public void aStoredLoginShowsItsHeaderAfterARestartAndPointsAddToIt() {
        logIn(ACCOUNT);
        openUserCenter();
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_header_login_lay).getVisibility());
        assertEquals("100points", text(R.id.user_header_jifen_tv));
        AuthEvent.JiFenMessageEvent event = new AuthEvent.JiFenMessageEvent();
        event.scoreDelta = 5;
        // postSticky also delivers to subscribers that are already registered, so the header
        // updates at once: 100 + 5 shows "105points", and the app's stored account holds 105 as
        // well.
        EventBus.getDefault().postSticky(event);
        assertEquals("105points", text(R.id.user_header_jifen_tv));
        assertEquals(105, ReaderApplication.getInstace().getAccountInfo().getScores());
    }

    @Test
    public void theLoggedInPhoneIconOpensTheBindingsScreenAlone() {
        logIn(ACCOUNT);
        openUserCenter();
        shadowOf(app).checkActivities(true); // as a device does: an intent that names no screen throws
        home.findViewById(R.id.user_header_phone_iv).performClick();
        assertEquals(UserBindActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second null read proves that the click started exactly one screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wechatLoginWithoutAPictureStoresTheBackendAccountAndShowsIt() throws Exception {
        // Consent stored, client package installed and a profile written: all three are needed
        // before the icon runs a real login rather than a dialog or a toast.
        prefs.putString(PRIVACY, "true");
        install("com.tencent.mm");
        setProfiles("Wechat.userID=wx-open-1\nWechat.openid=wx-open-1\nWechat.unionid=wx-union-1\nWechat.nickname=Wei\n");
        openUserCenter();
        home.findViewById(R.id.user_header_wechat_iv).performClick();
        waitFor(() -> "Logged in".equals(ShadowToast.getTextOfLatestToast()));

        Account stored = ReaderApplication.getInstace().getAccountInfo();
        assertEquals("Wei", stored.getNickName());
        // The stored account is the one built from the backend's answer; its uType is 3 for this
        // platform, and its uid is also saved as the "user_id" preference.
        assertEquals(3, stored.uType);
        assertEquals(String.valueOf(stored.getUid()), prefs.getString("user_id"));
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("Wei", text(R.id.user_header_name_tv));
        // The profile's unionid is cached in mCache under "thirdWechatUnionID".
        assertEquals("wx-union-1", ReaderApplication.getInstace().mCache.getAsString("thirdWechatUnionID"));
    }

    @Test
    public void privacyIsAskedFirstThenAMissingClientGivesItsToast() {
        openUserCenter();
        home.findViewById(R.id.user_header_qq_iv).performClick();
        // With no consent stored, the first click shows the privacy dialog and records "false"
        // rather than starting a login.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("false", prefs.getString(PRIVACY));

        prefs.putString(PRIVACY, "true");
        // Consent is given by hand, and idling lets the guard interval pass so the second click
        // counts.
        idle();
        home.findViewById(R.id.user_header_qq_iv).performClick();
        // No QQ package is installed in this test, so the click ends at the missing-client toast.
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledAndFailedLoginsShowTheirToasts() throws Exception {
        prefs.putString(PRIVACY, "true");
        install("com.tencent.mobileqq");
        openUserCenter();
        home.findViewById(R.id.user_header_qq_iv).performClick();
        // The client is installed but the profile file is still empty, so the login reports
        // cancellation.
        assertEquals("Authorisation cancelled", ShadowToast.getTextOfLatestToast());

        setProfiles("QZone.userID=qq-1\nQZone.nickname=Qi\nQZone.figureurl_qq_2=\n");
        // With a profile present but the backend stopped, the login step that calls the backend
        // fails. The result is the failure toast, and the logged-in flag stays false.
        server.stop();
        idle();
        home.findViewById(R.id.user_header_qq_iv).performClick();
        waitFor(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertEquals(false, AppConfig.isLoggedIn);
    }

    @Test
    public void menuRowsOpenTheirScreensWithTheirExtras() throws Exception {
        logIn(ACCOUNT);
        // The restarted app fetches its config from the backend; the Points mall row's URL comes
        // from that response, so the loop must not start before it arrives.
        waitFor(() -> ReaderApplication.getInstace().configresponse.duibaMallUrl != null);
        // Holding the camera permission lets the Scan row start ScanActivity directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openUserCenter();
        String base = ServerConfig.getInstance().getBaseUrl();
        // Each row gives the row name, the expected screen, an extra key (null when no extra is
        // checked) and its value. Values are compared with equals, so types matter: mctype is the
        // Integer 1 or 4, while columnId is the String "0". "My comments" and "My favourites" open
        // the same screen and differ only in mctype.
        Object[][] rows = {
                {"My points", HomeInviteCodeWebViewActivity.class, "url", base + "/myScore?uid=7&sid=dzy"},
                {"Invite friends", HomeInviteCodeWebViewActivity.class, "url", base + "/invitecode?sid=dzy&code=IV7&inviteNum=2"},
                {"Report", ReportActivity.class, "targetType", "0"},
                {"Messages", SystemMsgActivity.class, null, null},
                {"Points mall", CreditActivity.class, "url", base + "/pointsMall"},
                {"Shop", YouZanBasicActivity.class, null, null},
                {"My activities", MyInteractionActivity.class, null, null},
                {"My comments", MyMemberCenterActivity.class, "mctype", 1},
                {"My favourites", MyMemberCenterActivity.class, "mctype", 4},
                {"Search", SearchNewsActivity.class, "columnId", "0"},
                {"E-paper", EPaperActivity.class, "paperType", "1"},
                {"Tip-off", BaoLiaoActivity.class, "isHomeLeft", true},
                {"Settings", SettingActivity.class, null, null},
                {"About", AboutActivity.class, null, null},
                {"Scan", ScanActivity.class, null, null},
                {"Blocks", BlockActivity.class, null, null},
        };
        for (Object[] row : rows) {
            Intent intent = clickRow((String) row[0]);
            // The row name is the assertion message, so a failure names its row.
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals(row[0].toString(), row[3], intent.getExtras().get((String) row[2]));
            }
        }
    }

    @Test
    public void loggedOutLoginRowsOpenTheLoginScreenAndABusyTipOffWaits() {
        openUserCenter();
        // While logged out, rows that need an account start LoginActivity instead of their own
        // screen.
        assertEquals(LoginActivity.class.getName(), clickRow("Messages").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), clickRow("My comments").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), clickRow("Tip-off").getComponent().getClassName());

        // Still logged out, a busy uploader makes Tip-off start nothing, not even the login
        // screen: the busy check runs before the login check.
        BaoLiaoUploader.getInstance().isUploading = true;
        assertEquals(null, clickRow("Tip-off"));
        assertEquals("A tip-off is still uploading, please wait", ShadowToast.getTextOfLatestToast());
    }
}
