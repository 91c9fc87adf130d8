/*
 * Runs the video detail screen against a local BackendServer whose base URL is set through the
 * server.baseUrl property. The first test goes the user's way: HomeActivity, the second column
 * tab, the single list item, then the started VideoAliPlayerViewActivity, checking its details and
 * the cached JSON. The second test points the property at a stopped server and seeds the cache
 * under the same key, so the cached details must show together with the error view.
 */
package com.galvovex.dezhouyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.dezhouyun.R;

import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.home.ui.HomeActivity;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsViewPagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.articledetail.ArticleDetailPresenter;
import backend.BackendServer;
import cache.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class VideoAliPlayerViewActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        System.setProperty("server.baseUrl", server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        // Cleared after stopping so a later test does not reach this server.
        System.clearProperty("server.baseUrl");
    }

    @Test
    public void aVideoArticleTappedInTheListShowsItsDetailsAndCachesThem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home pager is found by the tag column0. Its tabs are the children of
        // news_column_tabs, and index 1 is the second column.
        NewsViewPagerFragment pager = (NewsViewPagerFragment) home.getSupportFragmentManager().findFragmentByTag("column0");
        ((LinearLayout) pager.getView().findViewById(R.id.news_column_tabs)).getChildAt(1).performClick();
        // Idling lets the tab switch create the child fragment that the next line reads at index
        // 1.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = pager.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.news_list_recycler);
        // Waits until exactly one item has a bound view holder; clicking earlier would find no
        // view.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoAliPlayerViewActivity.class.getName(), intent.getComponent().getClassName());
        // The expected URL is built from the live base URL, because the server's address is known
        // only once it has started.
        assertEquals(server.getBaseUrl() + "oss/media/seed/clip.mp4", intent.getStringExtra("url"));
        VideoAliPlayerViewActivity screen = Robolectric.buildActivity(VideoAliPlayerViewActivity.class, intent).setup().get();
        waitFor(() -> screen.videoTitle.length() > 0 && screen.praiseCount.length() > 0);
        assertEquals("扒鸡制作探访", screen.videoTitle.getText().toString());
        assertEquals(server.getBaseUrl() + "oss/media/seed/clip.mp4", screen.videoUrl.getText().toString());
        assertEquals("Praises 9", screen.praiseCount.getText().toString());
        assertEquals(View.GONE, screen.videoLoading.getVisibility());
        // The detail JSON must be stored under the article URL key so a later offline open can
        // show it.
        assertTrue(PreferenceHelper.get(RuntimeEnvironment.getApplication()).getAsString(articleUrl(103)).contains("扒鸡制作探访"));
    }

    @Test
    public void withTheBackendUnreachableTheCachedDetailsShowThenTheError() throws Exception {
        // Starting and stopping gives a base URL where nothing listens, so requests fail to
        // connect; the property overrides the one set in startBackend.
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        System.setProperty("server.baseUrl", gone.getBaseUrl());
        // Seeded before the screen opens, so the cached details can show before the failed request
        // reports.
        PreferenceHelper.get(RuntimeEnvironment.getApplication()).put(articleUrl(103), "{\"title\":\"Cached clip\",\"videoUrl\":\"http://127.0.0.1/clip.mp4\"}");
        VideoAliPlayerViewActivity screen = open(103);
        waitFor(() -> screen.videoError.getVisibility() == View.VISIBLE);
        assertEquals("Cached clip", screen.videoTitle.getText().toString());
        assertEquals("http://127.0.0.1/clip.mp4", screen.videoUrl.getText().toString());
        assertEquals(View.VISIBLE, screen.videoError.getVisibility());
    }

    /**
     * Builds the same key the screen caches under, from the current user's sid and source; a
     * different sid would miss the entry.
     */
    private static String articleUrl(int newsId) {
        HashMap<String, String> params = AccountInfoHelper.getUserInfo();
        return ArticleDetailPresenter.buildArticleUrl(newsId, params.get("sid"), params.get("source"));
    }

    private static VideoAliPlayerViewActivity open(int newsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAliPlayerViewActivity.class).putExtra("newsid", newsId);
        return Robolectric.buildActivity(VideoAliPlayerViewActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits at most 200 passes of 25 ms (about 5 s). On timeout it returns silently, so the
        // assertions after it report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
