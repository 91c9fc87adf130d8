/*
 * Robolectric tests open ArticleDetailActivity with a "newsid" extra against a local BackendServer
 * named by the "server.baseUrl" system property. They check the title, body and counts it shows,
 * its error state when the backend refuses an id or is stopped, and how many reads the backend
 * records per open. Loading finishes after setup() returns, so each check first polls the main
 * looper through waitFor.
 */
package com.galvovex.dezhouyun.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvovex.dezhouyun.ReaderApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        System.setProperty("server.baseUrl", server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("server.baseUrl");
    }

    @Test
    public void openingAnArticleShowsItsTitleBodyAndCounts() throws Exception {
        ArticleDetailActivity screen = open(101);
        // Waits for both the title and the praise count, so the counts need not arrive together
        // with the title.
        waitFor(() -> screen.articleTitle.length() > 0 && screen.praiseCount.length() > 0);
        assertEquals("运河文化节开幕", screen.articleTitle.getText().toString());
        assertTrue(screen.articleBody.getText().toString().contains("展期十天"));
        assertEquals("Comments 0", screen.commentCount.getText().toString());
        assertEquals("Praises 3", screen.praiseCount.getText().toString());
    }

    @Test
    public void anArticleTheBackendRefusesOrCannotBeReachedShowsTheCannotLoadState() throws Exception {
        // The backend refuses id 999, so the error view shows and the article content is hidden.
        ArticleDetailActivity screen = open(999);
        waitFor(() -> screen.loadError.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.loadError.getVisibility());
        assertEquals(View.GONE, screen.articleContent.getVisibility());

        // With the backend stopped, even id 101, which loads above, ends in the same error state.
        server.stop();
        ArticleDetailActivity unreachable = open(101);
        waitFor(() -> unreachable.loadError.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, unreachable.loadError.getVisibility());
    }

    @Test
    public void theReadIsCountedOncePerArticleUnlessTheConfigSaysEveryTime() throws Exception {
        // With before = N, the first open makes the count N + 1, and a second open leaves it at N
        // + 1. After the config switch, one more open makes it N + 2. The 300 ms sleep then shows
        // that no late count from the second open raises it further.
        int before = clicks(101);
        open(101);
        waitFor(() -> clicks(101) == before + 1);
        ArticleDetailActivity again = open(101);
        waitFor(() -> again.praiseCount.length() > 0);

        ReaderApplication.getInstace().configBean.DetailsSetting.news_details_every_add_count = true;
        open(101);
        waitFor(() -> clicks(101) >= before + 2);
        Thread.sleep(300);
        assertEquals(before + 2, clicks(101));
    }

    private static ArticleDetailActivity open(int newsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("newsid", newsId);
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    /** The article's read count as the backend keeps it. */
    private int clicks(int newsId) {
        // Reads countClick from the backend's stat reply. Failures are wrapped in an unchecked
        // exception because the method runs inside a BooleanSupplier, which cannot throw checked
        // ones.
        try (InputStream in = new URL(server.getBaseUrl() + "api/getArticleStatCount?aid=" + newsId).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("countClick");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. On timeout it returns without failing, and the
        // caller's assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
