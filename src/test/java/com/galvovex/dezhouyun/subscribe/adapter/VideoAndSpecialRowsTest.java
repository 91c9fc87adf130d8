/*
 * Checks the column list screen for column 13: in-place playback of big video rows, cutting and
 * expanding of the abstract, the small-video gallery and three kinds of special rows. Setup starts
 * the backend, clears the click guard, opens NewsColumnListActivity for column 13 and waits for
 * its seven rows. Some taps must fetch a video's page from the server first. For those, answered
 * waits until the HTTP client ApiFactory holds has no running calls, then drains the main looper.
 * layout idles the looper for 50 ms of virtual time so that measuring work posted during layout
 * runs.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsColumnListActivity;
import com.galvovex.dezhouyun.life.LifeBannerView;
import com.galvovex.dezhouyun.newsdetail.ArticleDetailActivity;
import com.galvovex.dezhouyun.newsdetail.NewsSpecialActivity;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderBigClass.ViewHolderBig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.ApiFactory;
import backend.BackendServer;
import okhttp3.OkHttpClient;
import u6.ServerConfig;
import z4.ClickGuard;

/**
 * Column 13 as the backend serves it: big video rows 0 (video address), 1 (only its page) and
 * 2 (a page without video), 3 the small-video gallery, special rows 4 (banner), 5 (carousel)
 * and 6 (cards).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class VideoAndSpecialRowsTest {
    /**
     * Four lines joined by newlines; the cut form expected below keeps the first two lines and
     * appends "...".
     */
    private static final String LONG_ABSTRACT = "跟随师傅走进老作坊。\n选鸡、炸制、卤煮。\n焖煮八小时出锅。\n最后真空包装。";

    private BackendServer server;
    private NewsColumnListActivity screen;
    private RecyclerView list;

    @Before
    public void openColumn() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        // Clears the static last click time so that a tap left by an earlier test cannot make the
        // guard drop a tap here.
        Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsColumnListActivity.class).putExtra("columnID", "13");
        screen = Robolectric.buildActivity(NewsColumnListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.news_list_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    @After
    public void stop() {
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until every server call has been answered and its answer handled. */
    private static void answered() throws Exception {
        // Reads ApiFactory's private static client by reflection. Once the dispatcher reports no
        // running calls, the looper is idled so that any callbacks those calls posted to the main
        // thread also run.
        Field field = ApiFactory.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the list lay its rows out (MoreTextView2 measures its text then). */
    private static void layout() {
        // idleFor advances the virtual clock by 50 ms and runs every task due by then, including
        // delayed ones posted during layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @SuppressWarnings("unchecked")
    private <T> T row(int position) {
        // Lays the list out first so the holder for the position exists and is measured.
        layout();
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void bigVideoPlaysInPlaceAndTheNextOneFromItsPageStopsIt() throws Exception {
        // Row 0 carries its video address and plays at once on a tap. Row 1 has only its page,
        // which must be fetched, so it plays only after answered().
        ViewHolderBig direct = row(0);
        ViewHolderBig fromPage = row(1);
        String clip = server.getBaseUrl() + "oss/media/seed/clip.mp4";
        direct.newsItemBigTopView.performClick();
        assertTrue(direct.videoView.isPlaying());
        assertEquals(clip, direct.videoView.getVideoUrl());
        assertEquals("扒鸡制作探访", direct.videoView.getTitle().toString());
        assertEquals(View.GONE, direct.newsItemBigTopView.getVisibility());

        fromPage.news_item_big_top_view2.performClick();
        // Tapping row 1 stops row 0 right away, before row 1's call returns, and shows row 0's
        // cover again, so only one big video plays at a time.
        assertFalse(direct.videoView.isPlaying());
        assertEquals(View.VISIBLE, direct.newsItemBigTopView.getVisibility());
        answered();
        assertTrue(fromPage.videoView.isPlaying());
        assertEquals(clip, fromPage.videoView.getVideoUrl());
        assertEquals(View.GONE, fromPage.news_item_big_top_view2.getVisibility());
    }

    @Test
    public void aPageWithoutVideoPlaysNothing() throws Exception {
        ViewHolderBig direct = row(0);
        ViewHolderBig noVideo = row(2);
        // Row 0 starts and is then stopped by the tap on row 2. Row 2's page has no video, so
        // after its call nothing plays and row 2's cover stays visible.
        direct.newsItemBigTopView.performClick();
        noVideo.newsItemBigTopView.performClick();
        answered();
        assertFalse(direct.videoView.isPlaying());
        assertFalse(noVideo.videoView.isPlaying());
        assertEquals(View.VISIBLE, noVideo.newsItemBigTopView.getVisibility());
    }

    @Test
    public void aTapOnThePlayingVideoStopsIt() {
        ViewHolderBig big = row(0);
        big.newsItemBigTopView.performClick();
        // While a video plays, its stop control is visible; tapping the video view stops playback,
        // shows the cover again and hides the control.
        assertEquals(View.VISIBLE, big.controller_stop_play2.getVisibility());
        big.videoView.performClick();
        assertFalse(big.videoView.isPlaying());
        assertEquals(View.VISIBLE, big.newsItemBigTopView.getVisibility());
        assertEquals(View.GONE, big.controller_stop_play2.getVisibility());
    }

    @Test
    public void theArticleOfAPlayingVideoShowsItsLongAbstractCutWithAnArrowThatExpandsIt() {
        ViewHolderBig big = row(0);
        // A tap on the source area also starts playback, and the abstract group then holds the
        // text as child 0 and the arrow as child 1.
        big.bigSource.performClick();
        assertTrue(big.videoView.isPlaying());
        layout();
        TextView text = (TextView) big.bigAbstract.getChildAt(0);
        View arrow = big.bigAbstract.getChildAt(1);
        String cut = "跟随师傅走进老作坊。\n选鸡、炸制、卤煮。...";
        // After layout, the four-line abstract is cut to its first two lines plus "...", and each
        // arrow tap switches between the full and cut text.
        assertEquals(cut, text.getText().toString());
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        assertEquals(LONG_ABSTRACT, text.getText().toString());
        arrow.performClick();
        assertEquals(cut, text.getText().toString());
    }

    @Test
    public void aShortAbstractShowsWholeWithoutArrow() throws Exception {
        ViewHolderBig big = row(1);
        // Row 1's abstract arrives with its page, so answered() is awaited before layout. The
        // one-line text then shows whole, and the arrow is hidden.
        big.bigSource.performClick();
        answered();
        layout();
        assertEquals("跟随师傅走进老作坊。", big.bigAbstract.getText().toString());
        assertEquals(View.GONE, big.bigAbstract.getChildAt(1).getVisibility());
    }

    @Test
    public void smallVideoGalleryOpensTheTappedVideo() {
        SubAdapter.ViewHolderSmallVideoSpecial gallery = row(3);
        // The gallery holds two videos; tapping the second opens article 101.
        assertEquals(2, gallery.layoutGallery.getChildCount());
        gallery.layoutGallery.getChildAt(1).performClick();
        Intent intent = started();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("newsid", 0));
    }

    @Test
    public void specialRowsShowBannerCarouselOrCardsAndOpenTheTappedTopic() {
        View banner = ((RecyclerView.ViewHolder) row(4)).itemView;
        assertEquals(View.VISIBLE, banner.findViewById(R.id.special_41_layout).getVisibility());
        // Row 4's banner shows its layout with two indicator dots, and its pager takes the full
        // width of the list.
        assertEquals(2, ((LinearLayout) banner.findViewById(R.id.indicatorLayout41)).getChildCount());
        assertEquals(list.getWidth(), banner.findViewById(R.id.bannerViewPager41).getWidth());
        LinearLayout carousel = ((RecyclerView.ViewHolder) row(5)).itemView.findViewById(R.id.news_special_context_lay);
        assertTrue(carousel.getChildAt(0) instanceof LifeBannerView);
        // Row 5's carousel is a LifeBannerView whose first page spans the list's width; tapping it
        // opens topic 303, passed as fileID.
        assertEquals(list.getWidth(), ((ViewGroup) ((LifeBannerView) carousel.getChildAt(0)).getChildAt(0)).getChildAt(0).getWidth());
        tap(((LifeBannerView) carousel.getChildAt(0)).getChildAt(0));
        assertEquals("303", started().getStringExtra("fileID"));

        View cards = ((RecyclerView.ViewHolder) row(6)).itemView;
        LinearLayout content = cards.findViewById(R.id.news_special_context_lay);
        assertEquals(2, content.getChildCount());
        assertEquals("推荐", ((TextView) cards.findViewById(R.id.news_list_item_single_sub_type)).getText().toString());
        // Row 6 shows two cards under the sub-type label. Tapping the first starts
        // NewsSpecialActivity with fileID 301, linkID 41, the cover's URL as share picture and
        // display rule 1, and that screen then shows the topic's title.
        tap(content.getChildAt(0).findViewById(R.id.more_special_col_item_lay));
        Intent intent = started();
        assertEquals(NewsSpecialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("301", intent.getStringExtra("fileID"));
        assertEquals("41", intent.getStringExtra("linkID"));
        assertEquals(server.getBaseUrl() + "oss/media/seed/cover-tall.png", intent.getStringExtra("share_pic"));
        assertEquals(1, intent.getIntExtra("specialSubArticlsDisplayRule", 0));
        NewsSpecialActivity special = Robolectric.buildActivity(NewsSpecialActivity.class, intent).setup().get();
        assertEquals("运河专题", ((TextView) special.findViewById(R.id.special_title)).getText().toString());
    }

    @Test
    public void bannerAdvancesBySelfAndStopsWhenDetached() {
        ViewPager2 pager = ((RecyclerView.ViewHolder) row(4)).itemView.findViewById(R.id.bannerViewPager41);
        int first = pager.getCurrentItem();
        // The pager starts at an even index. After 3.1 s of virtual time it has moved on by
        // exactly one, and tapping the page now shown opens topic 302.
        assertEquals(0, first % 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(first + 1, pager.getCurrentItem());
        tap(((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(first + 1).itemView);
        assertEquals("302", started().getStringExtra("fileID"));

        ((ViewGroup) list.findViewHolderForAdapterPosition(4).itemView).removeAllViews();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertEquals(first + 1, pager.getCurrentItem());
    }
}
