/*
 * Drives WxAuthHelper.authorize under Robolectric against a local BackendServer whose base URL
 * reaches ServerConfig through a system property. Each test writes properties text to a temp file
 * named by sharesdk.profiles, which supplies the WeChat platform's answer, and turns on the WeChat
 * step only when text is given. Outcomes are read from the callback's recorded list, the WebView's
 * last loaded URL, the app cache and the latest toast.
 */
package app.wechatauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.galvovex.dezhouyun.ReaderApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import callback.ResponseCallback;
import u6.ServerConfig;

/** WxAuthHelper.authorize: the logged-in user goes to the page, a WeChat authorisation is saved first. */
@RunWith(RobolectricTestRunner.class)
public class WxAuthHelperTest {
    private BackendServer server;
    private File profiles;
    private ReaderApplication app;
    private Activity activity;
    private WebView webView;
    /**
     * Filled by callback in call order: "success" for onSuccess and the msg value for each
     * onFailure. Comparing its toString therefore checks both order and count.
     */
    private final List<String> results = new ArrayList<>();

    private final ResponseCallback<HashMap<String, String>> callback = new ResponseCallback<HashMap<String, String>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(HashMap<String, String> result) {
            results.add("success");
        }

        @Override
        public void onFailure(HashMap<String, String> result) {
            results.add(result.get("msg"));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        profiles = File.createTempFile("sharesdk", ".properties");
        System.setProperty("sharesdk.profiles", profiles.getPath());
        app = ReaderApplication.getInstace();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
    }

    @After
    public void tearDown() {
        // Clears both properties and the temp file so a later test sees neither this server nor
        // this profile.
        System.clearProperty(ServerConfig.PROPERTY);
        System.clearProperty("sharesdk.profiles");
        profiles.delete();
        server.stop();
    }

    private void authorize(String profileText) throws Exception {
        // Null text means no WeChat step: the fence flag is false and the profile file is emptied.
        app.configBean.FenceSetting.open_pingxiang_h5_wx_authorize = profileText != null;
        try (FileWriter out = new FileWriter(profiles)) {
            out.write(profileText == null ? "" : profileText);
        }
        WxAuthHelper.getInstance().authorize(activity, webView, null, callback, false);
        // Drains queued main-looper work so callbacks posted to the main thread finish before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void authorizeHandsTheLoggedInUserToThePage() throws Exception {
        // With a login already cached and no WeChat step, the page should receive that user's JSON
        // through postUserInfo.
        app.mCache.put("login", "{\"uid\":7,\"nickName\":\"Lin\",\"success\":true}");
        authorize(null);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript: postUserInfo('{\"uid\":7,\"nickName\":\"Lin\""));
        assertEquals("[success]", results.toString());
    }

    @Test
    public void wechatAuthorizationSavesTheOpenIdAndUnionIdBeforeThePageGetsTheUser() throws Exception {
        // The openid and unionid from the profile must land in the cache before postUserInfo is
        // loaded.
        authorize("Wechat.openid=wx-open-1\nWechat.unionid=wx-union-1\nWechat.nickname=Wei\n");
        assertEquals("wx-open-1", app.mCache.getAsString("thirdPartyUserId"));
        assertEquals("wx-union-1", app.mCache.getAsString("thirdWechatUnionID"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript: postUserInfo("));
        assertEquals("[success]", results.toString());
    }

    @Test
    public void missingWechatClientAndCancelledAuthorisationFail() throws Exception {
        authorize("Wechat.installed=false\n");
        // One call is expected to fail twice: the install-client message first, then the
        // cancellation message. Neither failure saves a union ID.
        assertEquals("[请先安装微信客户端, 取消微信授权]", results.toString());
        assertEquals("取消微信授权", ShadowToast.getTextOfLatestToast());
        assertEquals(null, app.mCache.getAsString("thirdWechatUnionID"));
    }
}
