/*
 * Robolectric tests of ReportActivity against a local BackendServer. setUp opens it with target,
 * targetID and targetType all "0" and captures the object registered as the report_app JavaScript
 * interface. Tests call that object directly as the page's script would. open() replaces the
 * controller, activity and bridge fields, so a test can reopen with other extras. Assertions read
 * the WebView's last loaded URL, which includes the javascript: calls the activity makes. The
 * image flow runs in a fixed order: pickImage requests the permission, answerPermissions replies,
 * and the picker's result is then fed back.
 */
package com.galvovex.dezhouyun.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.memberCenter.ui.LoginActivity;
import com.luck.picture.lib.PictureSelectorActivity;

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


import backend.BackendServer;
import g5.AppConfig;
import u6.ServerConfig;

/** The report page (ReportActivity) as UserCenterFragment starts it and its page drives it through report_app. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private BackendServer server;
    private Application app;
    private ActivityController<ReportActivity> controller;
    private ReportActivity activity;
    private ReportActivity.ReportJsBridge bridge;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        open("0", "0", "0");
    }

    private void open(String target, String targetId, String targetType) {
        Intent intent = new Intent(app, ReportActivity.class).putExtra("target", target).putExtra("targetID", targetId).putExtra("targetType", targetType);
        controller = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        activity = controller.get();
        // This is the exact object the activity registered, so calls on it take the same path as
        // calls from the page.
        bridge = (ReportActivity.ReportJsBridge) shadowOf(page()).getJavascriptInterface("report_app");
    }

    @After
    public void tearDown() {
        AppConfig.isLoggedIn = false;
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    private android.webkit.WebView page() {
        return (android.webkit.WebView) activity.webView.getView();
    }

    private String lastScript() {
        // Loads are often posted, so the looper is drained before reading.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page()).getLastLoadedUrl();
    }

    private void pickImage() throws Exception {
        // The field is private and static, hence reflection.
        java.lang.reflect.Field lastClick = z4.ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000); // the click guard's static time of another test's tap
        // "1" and "f9" come back unchanged as the type and fileId in the setSubmitFile JSON.
        bridge.checkIsHasWritePermissions("1", "f9");
        shadowOf(Looper.getMainLooper()).idle();
        // the storage permission's tip, then its request
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // This drain lets the permission request be recorded before answerPermissions reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPermissions(int result) {
        // Every requested permission gets the same result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        // Consuming this intent leaves the picker, or nothing, as the next started-for-result
        // activity the tests read.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void formPageLoadsForTheUserAndTarget() {
        // The path is dzy_{userId}_{target}_{targetID}_{targetType}. Logged out with all "0"
        // extras, this gives dzy_0_0_0_0. Logged in as 7 with a, 12, 220, it gives dzy_7_a_12_220.
        assertEquals(ServerConfig.getInstance().getBaseUrl() + "/reportSubmitInfo/dzy_0_0_0_0?reportTitle=&themeColor=C62828&themeGray=0&themeDark=0",
                shadowOf(page()).getLastLoadedUrl());
        AppConfig.isLoggedIn = true;
        // The user id comes from PreferenceHelper, not the mCache used for the login JSON.
        prefs.PreferenceHelper.getInstance(app).putString("user_id", "7");
        open("a", "12", "220");
        assertEquals(ServerConfig.getInstance().getBaseUrl() + "/reportSubmitInfo/dzy_7_a_12_220?reportTitle=&themeColor=C62828&themeGray=0&themeDark=0",
                shadowOf(page()).getLastLoadedUrl());
        assertTrue(shadowOf(page()).getLastAdditionalHttpHeaders().containsKey("Referer"));
    }

    @Test
    public void setTopTitleSetsTheTitleAndEnablesSubmit() {
        // Type 1 sets the title. Type 3 is the call that lets the save button trigger
        // reportSubmit().
        bridge.setTopTitle(1, "Report this article");
        bridge.setTopTitle(3, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Report this article", activity.tv_home_title.getText().toString());
        activity.findViewById(R.id.baoliao_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:reportSubmit()", lastScript());
    }

    @Test
    public void grantedStoragePermissionOpensTheImagePicker() throws Exception {
        pickImage();
        assertEquals(AppConfig.getPermissions()[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started with request code 188.
        assertEquals(188, picker.requestCode);
    }

    @Test
    public void refusedStoragePermissionOpensNoPicker() throws Exception {
        pickImage();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pickedImageIsUploadedAndItsUrlHandedToThePage() throws Exception {
        pickImage();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 14 is the byte length of "evidence bytes" in UTF-8.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, com.galvovex.dezhouyun.PickerAnswer.of(picker, "image/png", "evidence bytes".getBytes("UTF-8"), 14));
        String script = lastScript();
        // The upload completes off the main thread, so this polls for up to 10 s in 20 ms steps
        // until setSubmitFile is called.
        for (long end = System.currentTimeMillis() + 10000; !script.startsWith("javascript: setSubmitFile(") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            script = lastScript();
        }
        JSONObject file = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals("1", file.getString("type"));
        assertEquals("f9", file.getString("fileId"));
        // The returned URL must lie under the server's /oss/ path and serve back exactly the
        // uploaded bytes.
        assertTrue(file.getString("url"), file.getString("url").startsWith(ServerConfig.getInstance().getBaseUrl() + "/oss/"));
        java.net.HttpURLConnection stored = (java.net.HttpURLConnection) new java.net.URL(file.getString("url")).openConnection();
        assertEquals("evidence bytes", new String(stored.getInputStream().readAllBytes(), "UTF-8"));
        // The latest dialog is the activity's own, and it has been dismissed by the time the URL
        // is delivered.
        assertSame(activity.getDialog(), ShadowDialog.getLatestDialog());
        assertFalse(activity.getDialog().isShowing());
    }

    @Test
    public void anUploadFinishingAsThePageClosesEndsQuietly() throws Exception {
        // The progress call comes from a non-main thread and is joined, so its update is already
        // queued. The test passes if draining it after destroy throws nothing.
        Thread uploader = new Thread(() -> activity.onUploadImagesProgress(100));
        uploader.start();
        uploader.join();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle(); // the uploader's last progress, queued before the close
    }

    @Test
    public void submitSuccessHidesTheButtonWhichThenClosesThePage() {
        // submitSuccess(true) restores the default title and hides the submit button. performClick
        // still fires on an invisible view, and the click closes the page.
        bridge.submitSuccess(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("举报", activity.tv_home_title.getText().toString());
        assertEquals(View.INVISIBLE, activity.right_submit.getVisibility());
        activity.right_submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLoginRequestOpensLoginThenSendsTheAccountToThePage() {
        // While logged out, the login step opens LoginActivity.
        activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "checkuserlogin://");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppConfig.isLoggedIn = true;
        ReaderApplication.getInstace().mCache.put("login", "{\"uid\":7,\"nickName\":\"Reader\",\"mobile\":\"13800000001\",\"uType\":0}");
        // Once the login state exists, resuming makes the activity hand the account to the page
        // through postUserInfo.
        controller.pause().resume();
        String script = lastScript();
        assertTrue(script, script.startsWith("javascript: postUserInfo('") && script.contains("Reader"));
    }
}
