/*
 * Checks how SubAdapter shows each row type of column 11 on the home screen and where a tap on
 * each row leads, using the seeded BackendServer. Setup starts the backend and resets the click
 * guard. It then builds HomeActivity, finds column 11's page inside the news pager and waits for
 * its ten rows. The tall screen set by @Config lets all ten rows be laid out, so each has a view
 * holder. Tests read holders by position and change rows through the adapter's backing maps. Each
 * tap advances the clock so the guard lets it through, and the test reads the next activity the
 * home screen started.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.bean.ExchangeColumnBean;
import com.galvovex.dezhouyun.home.ui.HomeActivity;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsColumnListActivity;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsListFragment;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.dezhouyun.memberCenter.ui.LoginActivity;
import com.galvovex.dezhouyun.newsdetail.ArticleDetailActivity;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderNomalClass.ViewHolderNomal;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderRecCommentsClass.ViewHolderRecComments;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderSubMarkRankingClass.ViewHolderSubMarkRanking;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import g5.AppConfig;
import prefs.PreferenceHelper;
import u6.ServerConfig;
import z4.ClickGuard;

/**
 * The home screen's first column (11) as the backend serves it: rows 0 notice, 1 ranking,
 * 2 recommended subscription, 3 author, 4 recommended comments, 5 vertical list, 6 a link
 * article, 7 a bare link, 8 and 9 the articles 101 and 102.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SubAdapterTest {
    private BackendServer server;
    private HomeActivity home;
    private NewsViewPagerFragment pager;
    private RecyclerView list;
    /**
     * The page's adapter; its dataList holds one HashMap per row, in the order the class comment
     * lists.
     */
    private SubAdapter adapter;

    @Before
    public void openHome() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        // forget the click time an earlier test left in the click guard
        Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The news pager is the fragment tagged column0; its child pages carry their column id in
        // the columnId argument, and the loop keeps the page for column 11.
        pager = (NewsViewPagerFragment) home.getSupportFragmentManager().findFragmentByTag("column0");
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if ("11".equals(page.getArguments().getString("columnId"))) {
                adapter = ((NewsListFragment) page).getAdapter();
                list = page.getView().findViewById(R.id.news_list_recycler);
            }
        }
        waitFor(() -> adapter.getItemCount() == 10);
    }

    @After
    public void stop() {
        AppConfig.isLoggedIn = false;
        // isItemClicked is static and is set by the recommended-comment tap, so it is cleared here
        // for the tests that follow.
        NewsViewPagerFragment.isItemClicked = false;
        // Removes the profiles file property the follow test sets.
        System.clearProperty("sharesdk.profiles");
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before sleeping, so it returns at once when the condition already
        // holds; on timeout it fails through assertTrue.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private <T> T row(int position) {
        // Running pending main-looper tasks first lets a row changed by notifyItemChanged be
        // rebound before its holder is read. The result is null when the position has no attached
        // holder, and the unchecked cast lets each test name the holder type it expects.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    private HashMap item(int position) {
        // Returns the row's own map from dataList; tests change it in place and then notify the
        // adapter so the row is bound again.
        return (HashMap) adapter.dataList.get(position);
    }

    /** A tap a second after the last one, so that the fast-click guard lets it through. */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    private Intent started() {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null when none is left.
        return shadowOf(home).getNextStartedActivity();
    }

    private void assertOpensArticle(int id) {
        Intent intent = started();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // A missing newsid extra reads as 0, which none of the expected ids equals.
        assertEquals(id, intent.getIntExtra("newsid", 0));
    }

    @Test
    public void normalRowOpensItsArticleAndHidesWhatRunsIntoTheLivingTime() {
        ViewHolderNomal article = row(8);
        assertEquals("运河文化节开幕", article.sub_title.getText().toString());
        assertEquals("35 reads", article.tvReadCount.getText().toString());
        // The overflow tags are strings kept in the row's map: article 101's publish time fits its
        // row, so the tag is "false" and the read count stays visible.
        assertEquals("false", item(8).get("overflow_tag_publish_time"));
        assertEquals(View.VISIBLE, article.tvReadCount.getVisibility());
        tap(article.itemView);
        assertOpensArticle(101);

        // The text repeated ten times makes the living time far too long for the row. After
        // rebinding, the read count is hidden and the map records "true" for
        // overflow_tag_read_count.
        item(9).put("livingTime", "Live from the canal festival stage all day. ".repeat(10));
        adapter.notifyItemChanged(9);
        ViewHolderNomal crowded = row(9);
        assertEquals(View.GONE, crowded.tvReadCount.getVisibility());
        assertEquals("true", item(9).get("overflow_tag_read_count"));
    }

    @Test
    public void noticeRowOpensItsColumnAndEntriesOnceForADoubleTap() {
        SubAdapter.ViewHolderNotice notice = row(0);
        assertEquals("通知公告", notice.columnName.getText().toString());
        tap(notice.more);
        // This second tap is made without advancing the clock, so the guard drops it: only one
        // intent is started, and the next started() is null.
        notice.columnName.performClick();
        Intent column = started();
        assertEquals(NewsColumnListActivity.class.getName(), column.getComponent().getClassName());
        // The column travels as a serialized ExchangeColumnBean, here for column 31.
        assertEquals("31", ((ExchangeColumnBean) column.getSerializableExtra("column")).columnID);
        assertNull(started());

        tap(notice.itemOne);
        assertOpensArticle(102);
        tap(notice.itemTwo);
        assertOpensArticle(103);
    }

    @Test
    public void noticeMarqueeFollowsItsFlipperAndThePickerOpensThePickedEntry() {
        SubAdapter.ViewHolderNotice notice = row(0);
        // The marquee opens whichever entry the flipper shows: article 101 at first, and after
        // showNext the second entry's title and article 102.
        tap(notice.marquee);
        assertOpensArticle(101);
        notice.timeFlipper.showNext();
        assertEquals("新公交线路开通", notice.marquee.getText().toString());
        tap(notice.marquee);
        assertOpensArticle(102);

        tap(notice.pick);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.wheel_picker)).setValue(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensArticle(103);
    }

    @Test
    public void rankingTopThreeOpenTheirColumnLists() throws Exception {
        ViewHolderSubMarkRanking ranking = row(1);
        assertEquals("视频", ranking.lv2_name.getText().toString());
        // The top three ranking entries each open a column list with their own columnID: first 11,
        // third 13 and second 12.
        tap(ranking.lv1_img);
        assertEquals("11", started().getStringExtra("columnID"));
        tap(ranking.lv3_name);
        assertEquals("13", started().getStringExtra("columnID"));
        tap(ranking.lv2_img);
        Intent intent = started();
        assertEquals("12", intent.getStringExtra("columnID"));

        // Following the started intent, the column list screen for column 12 loads one article and
        // shows the column's title.
        NewsColumnListActivity screen = Robolectric.buildActivity(NewsColumnListActivity.class, intent).setup().get();
        RecyclerView columnList = screen.findViewById(R.id.news_list_recycler);
        waitFor(() -> columnList.getAdapter().getItemCount() == 1);
        assertEquals("视频", ((TextView) screen.findViewById(R.id.column_list_title)).getText().toString());
        assertEquals("扒鸡制作探访", ((HashMap) ((SubAdapter) columnList.getAdapter()).dataList.get(0)).get("title"));
    }

    @Test
    public void recommendedSubscriptionOpensItsRankColumnUnlessColumnOrPhaseIsMissing() {
        SubAdapter.ViewHolderRecSub recSub = row(2);
        tap(recSub.itemView);
        Intent intent = started();
        assertEquals(NewsColumnListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("columnID"));
        // rankID 3 comes from the row's phase info, which is why the row stops opening anything
        // once that info is removed below.
        assertEquals("3", intent.getStringExtra("rankID"));

        // Only the map is changed and the row is not rebound, so the empty columnID is read when
        // enter is tapped, and nothing is started.
        item(2).put("columnID", "");
        tap(recSub.enter);
        assertNull(started());

        item(2).put("columnID", "12");
        // With the phase info removed and the row rebound, neither the enter button nor the row
        // itself starts anything.
        item(2).remove("recSubsPhaseInfo");
        adapter.notifyItemChanged(2);
        SubAdapter.ViewHolderRecSub noPhase = row(2);
        tap(noPhase.enter);
        tap(noPhase.itemView);
        assertNull(started());
    }

    @Test
    public void followAsksLoggedOutReadersToLogInAndFollowsForLoggedInOnes() throws Exception {
        SubAdapter.ViewHolderAuthor author = row(3);
        assertEquals("城事记者", author.statusText.getText().toString());
        assertEquals("Follow", author.followText.getText().toString());
        // A logged-out reader's tap on follow opens LoginActivity instead of following.
        tap(author.followText);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // log in at "Me" with a WeChat profile, then come back to "News"
        File profiles = File.createTempFile("sharesdk", ".properties");
        profiles.deleteOnExit();
        Files.writeString(profiles.toPath(), "Wechat.userID=wx-9\nWechat.openid=wx-9\nWechat.unionid=u-9\nWechat.nickname=Wei\nWechat.headimgurl=\n");
        System.setProperty("sharesdk.profiles", profiles.getPath());
        PreferenceHelper.getInstance(home).putString("cache_private_where_or_not_approve", "true");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(home.getPackageManager()).installPackage(weChat);
        LinearLayout bottomBar = home.findViewById(R.id.home_bottom_bar);
        // Bottom bar child 2 is the Me tab and child 0 is News.
        tap(bottomBar.getChildAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        tap(home.findViewById(R.id.user_header_wechat_iv));
        // The login counts as finished once the "Logged in" toast appears.
        waitFor(() -> "Logged in".equals(ShadowToast.getTextOfLatestToast()));
        tap(bottomBar.getChildAt(0));
        SubAdapter.ViewHolderAuthor loggedIn = row(3);
        // Once logged in, a tap on the author row's container follows. The text changes to
        // Following and the follow icon hides, both after the call returns.
        tap(loggedIn.container);
        waitFor(() -> "Following".contentEquals(loggedIn.followText.getText()));
        assertEquals(View.GONE, loggedIn.followIcon.getVisibility());

        // a tap on the column's tab reloads the list from the server, which now has the follow
        HashMap before = item(8);
        tap(((LinearLayout) pager.getView().findViewById(R.id.news_column_tabs)).getChildAt(0));
        waitFor(() -> adapter.getItemCount() == 10 && item(8) != before);
        assertTrue(((String) item(8).get("userInfo")).contains("\"isFollow\":1"));

        // a tap on the followed author unfollows
        SubAdapter.ViewHolderAuthor followed = row(3);
        // A second tap on the now-followed author unfollows, and row 3's userInfo is rewritten
        // with isFollow 0.
        tap(followed.container);
        waitFor(() -> "Follow".contentEquals(followed.followText.getText()));
        assertTrue(((String) item(3).get("userInfo")).contains("\"isFollow\":0"));
    }

    @Test
    public void recommendedCommentOpensTheArticleOfTheCommentShown() {
        ViewHolderRecComments comments = row(4);
        // With the flipper showing its second child, the row opens that comment's article, 102,
        // and sets the static isItemClicked flag.
        comments.rec_comments_flipper_1.setDisplayedChild(1);
        tap(comments.itemView);
        assertOpensArticle(102);
        assertTrue(NewsViewPagerFragment.isItemClicked);
    }

    @Test
    public void verticalListAndItsPickerOpenTheirItemsByType() {
        SubAdapter.ViewHolderVerticalList vertical = row(5);
        // Child 1 of the vertical list is a link item. It opens INVITE_WEB_SCREEN with news_id 201
        // and a URL formed from the base URL, the link_detail path, the id and the "_dzy" suffix.
        tap(vertical.list.getChildAt(1));
        Intent link = started();
        assertEquals(SubAdapter.INVITE_WEB_SCREEN, link.getComponent().getClassName());
        assertEquals(201, link.getIntExtra("news_id", 0));
        assertEquals(ServerConfig.getInstance().getBaseUrl() + "/link_detail?newsid=201_dzy", link.getStringExtra("url"));

        tap(vertical.more);
        // The more button opens a dialog listing options; clicking its first entry opens article
        // 102.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        assertOpensArticle(102);

        // Row 7, the bare link, opens the home service web view with the same kind of URL built
        // for id 102.
        tap(((ViewHolderNomal) row(7)).itemView);
        Intent page = started();
        assertEquals("com.galvovex.dezhouyun.home.ui.service.HomeServiceWebViewActivity", page.getComponent().getClassName());
        assertEquals(ServerConfig.getInstance().getBaseUrl() + "/link_detail?newsid=102_dzy", page.getStringExtra("url"));
    }
}
