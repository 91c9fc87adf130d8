/*
 * Drives the post-review detail screen under Robolectric against a backend started fresh for each
 * test, then checks its views and the activities its taps start. Every test opens the screen
 * through open(), which parses a post from JSON with Gson and passes it in the intent with a fixed
 * title. Some tests drain the main looper with idle() before reading views filled by posted work.
 * The base URL property and AppConfig.isLoggedIn are process-wide, so startBackend sets them and
 * stopBackend clears the property, keeping one test's state out of the next.
 */
package com.galvovex.dezhouyun.topicPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.activity.VideoAliPlayerViewActivity;
import com.galvovex.dezhouyun.memberCenter.ui.LoginActivity;
import com.galvovex.dezhouyun.topicPlus.bean.TopicDetailDiscussListResponse;
import com.galvovex.dezhouyun.util.DensityUtil;
import com.galvovex.dezhouyun.util.ScreenUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendServer;
import g5.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class TopicDiscussDetailVerifyActivityTest {
    private BackendServer server;
    private String oss;

    @Before
    public void startBackend() {
        // The base URL is read back from the server rather than built, so every URL the tests use
        // follows whatever address start(0) gave.
        server = BackendServer.start(0);
        System.setProperty("server.baseUrl", server.getBaseUrl());
        // Prefix for the seeded media files; the fixtures and the expected image lists are both
        // built from it, so they match exactly.
        oss = server.getBaseUrl() + "oss/media/seed/";
        // Static state: reset before each test because editOpensThePublishScreenWithThePost sets
        // it to true and it would otherwise carry into later tests.
        AppConfig.isLoggedIn = false;
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("server.baseUrl");
    }

    @Test
    public void aRejectedPostShowsItsTitleTextStatusAndReason() {
        TopicDiscussDetailVerifyActivity screen = open("{\"title\":\"Canal walk\",\"content\":\"Photos from the canal.\","
                + "\"createTime\":\"2024-05-01 10:00\",\"discussStatus\":2,\"reason\":\"Blurred faces needed\"}");
        // The screen's title comes from the discussTitle extra that open() always sets to "My
        // post", not from the post's own title.
        assertEquals("My post", screen.getTitle().toString());
        assertEquals("Canal walk", screen.detailTitleTv.getText().toString());
        assertEquals("Photos from the canal.", screen.detailContentTv.getText().toString());
        assertEquals("提交时间：2024-05-01 10:00", screen.detailTimeTv.getText().toString());
        assertEquals("未通过原因：Blurred faces needed", screen.detailReasonTv.getText().toString());
        // With discussStatus 2 the change button shows and the icon is icon_wtg; status 0 in
        // aPostWithoutPicturesOrVideoShowsNoMedia hides the button and shows icon_dsh.
        assertEquals(View.VISIBLE, screen.detailChangeTv.getVisibility());
        assertEquals(R.drawable.icon_wtg, shadowOf(screen.detailStateIv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void picturesShowInTheGrid() {
        TopicDiscussDetailVerifyActivity screen = open(postWithPictures());
        // The grid cells are checked only after queued main-looper work has run.
        idle();
        assertEquals(View.VISIBLE, screen.detailUrlGv.getVisibility());
        assertEquals(View.GONE, screen.detailUrlIv.getVisibility());
        // Three pics give three cells; with a grid shown, the single-image view stays gone.
        assertEquals(3, screen.detailUrlGv.getChildCount());
        View cell = screen.detailUrlGv.getChildAt(2);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.row_gridview_imageview).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.row_video).getVisibility());
    }

    @Test
    public void aTapOnAPictureOpensTheImageScreenAtItsPosition() {
        TopicDiscussDetailVerifyActivity screen = open(postWithPictures());
        idle();
        // Tapping the cell at position 1 must open the viewer at that index, which it shows
        // one-based as "2 / 3".
        screen.detailUrlGv.getChildAt(1).findViewById(R.id.row_gridview_imageview).performClick();
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicDiscussImageShowActivity.class.getName(), shown.getComponent().getClassName());
        // The whole picture list travels with the tap, in post order, whichever cell was tapped.
        assertEquals(Arrays.asList(oss + "cover-wide.png", oss + "cover-tall.png", oss + "face1.png"),
                shown.getStringArrayListExtra("topic_discuss_images_list"));
        // The viewer is built from the very intent the tap produced, so the index text proves the
        // position extra arrived.
        TopicDiscussImageShowActivity images = Robolectric.buildActivity(TopicDiscussImageShowActivity.class, shown).setup().get();
        assertEquals("2 / 3", ((TextView) images.findViewById(R.id.topic_discuss_image_index_tv)).getText().toString());
    }

    @Test
    public void aVideoPostShowsItsCoverSizedFromTheImageInfoAndATapPlaysIt() throws Exception {
        // the post's attachment data carries an empty picture list beside its video
        TopicDiscussDetailVerifyActivity screen = open("{\"title\":\"Clip\",\"discussStatus\":1,\"attUrls\":{"
                + "\"pics\":[],\"videos\":[{\"url\":\"" + oss + "clip.mp4\"}],\"videoPics\":[{\"url\":\"" + oss + "cover-wide.png\"}]}}");
        // The cover is sized from image info that arrives later, so the test polls up to 200 times
        // at 25 ms, about five seconds, idling the looper each turn until the width matches.
        int screenWidth = ScreenUtils.getScreenWidth(screen);
        ViewGroup.LayoutParams cover = screen.img_news_item_big_riv_image.getLayoutParams();
        for (int i = 0; i < 200 && cover.width != screenWidth - DensityUtil.dip2px(screen, 54.0f); i++) {
            Thread.sleep(25);
            idle();
            cover = screen.img_news_item_big_riv_image.getLayoutParams();
        }
        // cover-wide.png is 160 x 90: a landscape cover, as wide as the screen less the gap, half the screen high
        assertEquals(screenWidth - DensityUtil.dip2px(screen, 54.0f), cover.width);
        // A 160 x 90 cover is wider than tall, so its height is half the screen width: a
        // 720-pixel-wide screen would give 360.
        assertEquals(screenWidth / 2, cover.height);
        assertEquals(View.VISIBLE, screen.ll_videoplayer.getVisibility());
        screen.center_play_icon.performClick();
        Intent played = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoAliPlayerViewActivity.class.getName(), played.getComponent().getClassName());
        // The play tap passes the video's own URL, not its cover's, to the player screen.
        assertEquals(oss + "clip.mp4", played.getStringExtra("url"));
    }

    @Test
    public void editOpensThePublishScreenWithThePost() {
        AppConfig.isLoggedIn = true;
        // Both are set before open() builds the screen, so the edit tap sees a logged-in user with
        // a stored account.
        ReaderApplication.getInstace().mCache.put("login", "{\"uid\":1,\"nickName\":\"Reader\",\"mobile\":\"13800000001\",\"uType\":0}");
        TopicDiscussDetailVerifyActivity screen = open("{\"title\":\"Canal walk\",\"content\":\"Photos from the canal.\",\"discussStatus\":2}");
        screen.detailChangeTv.performClick();
        idle();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicPublishActivity.class.getName(), edit.getComponent().getClassName());
        // Building the publish screen from the started intent checks that the post's title and
        // content were carried into its fields.
        TopicPublishActivity publish = Robolectric.buildActivity(TopicPublishActivity.class, edit).setup().get();
        assertEquals("Canal walk", ((EditText) publish.findViewById(R.id.topic_publish_title_et)).getText().toString());
        assertEquals("Photos from the canal.", ((EditText) publish.findViewById(R.id.topic_publish_content_et)).getText().toString());
    }

    @Test
    public void loggedOutEditOpensTheLoginScreen() {
        TopicDiscussDetailVerifyActivity screen = open("{\"title\":\"Canal walk\",\"discussStatus\":2}");
        screen.detailChangeTv.performClick();
        idle();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exactly one activity starts, so a logged-out edit goes only to login and never to the
        // publish screen as well.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aPostWithoutPicturesOrVideoShowsNoMedia() {
        // An empty attUrls object hides the grid, the single image and the video player together.
        TopicDiscussDetailVerifyActivity screen = open("{\"title\":\"Words only\",\"discussStatus\":0,\"attUrls\":{}}");
        assertEquals(View.GONE, screen.detailUrlGv.getVisibility());
        assertEquals(View.GONE, screen.detailUrlIv.getVisibility());
        assertEquals(View.GONE, screen.ll_videoplayer.getVisibility());
        assertEquals(View.GONE, screen.detailChangeTv.getVisibility());
        assertEquals(R.drawable.icon_dsh, shadowOf(screen.detailStateIv.getDrawable()).getCreatedFromResId());
    }

    private String postWithPictures() {
        return "{\"title\":\"Canal walk\",\"discussStatus\":1,\"attUrls\":{\"pics\":[{\"url\":\"" + oss + "cover-wide.png\"},"
                + "{\"url\":\"" + oss + "cover-tall.png\"},{\"url\":\"" + oss + "face1.png\"}]}}";
    }

    /** Opens the screen as the list of the user's posts does: the post's title and the post itself. */
    private static TopicDiscussDetailVerifyActivity open(String postJson) {
        // Fields missing from the JSON stay at Gson's defaults, which lets each test give only the
        // fields it checks.
        TopicDetailDiscussListResponse.ListEntity post = new Gson().fromJson(postJson, TopicDetailDiscussListResponse.ListEntity.class);
        // putExtra accepts the post only because ListEntity is Serializable or Parcelable; the
        // screen reads it back under discussBean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDiscussDetailVerifyActivity.class)
                .putExtra("discussTitle", "My post").putExtra("discussBean", post);
        // setup() runs create, start and resume, and visible() attaches the views so clicks and
        // layout work as on a device.
        return Robolectric.buildActivity(TopicDiscussDetailVerifyActivity.class, intent).setup().visible().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
