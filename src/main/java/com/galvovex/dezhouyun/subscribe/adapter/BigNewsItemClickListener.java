package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.common.CommonUtils;
import com.galvovex.dezhouyun.common.AccountReporter;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderBigClass.ViewHolderBig;
import com.galvovex.dezhouyun.util.StringUtils;

import g5.AppConfig;

import fence.HomeFenceMonitor;

import network.HttpClient;

import callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays a big news item's video in place. When no video URL is given, it resolves one from the
 * article page.
 */
class BigNewsItemClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final int val$pos;
    final int val$likeAccountId;
    final String val$videoUrl;
    final String val$pageUrl;
    final ViewHolderBig val$holder;
    final String val$title;
    final String val$columnName;

    BigNewsItemClickListener(SubAdapter subAdapter, int n, int n2, String string, String string2, ViewHolderBig viewHolderBig, String string3, String string4) {
        this.adapter = subAdapter;
        this.val$pos = n;
        this.val$likeAccountId = n2;
        this.val$videoUrl = string;
        this.val$pageUrl = string2;
        this.val$holder = viewHolderBig;
        this.val$title = string3;
        this.val$columnName = string4;
    }

    @Override
    public void onClick(View view) {
        // The play position is recorded before anything else, on every path.
        this.adapter.selectedPosition = this.val$pos;
        // When return-home monitoring is on, the monitor is reset and started with the configured
        // time and a 1000 ms interval.
        if (this.adapter.homeConfig.settings.FenceSetting.isOpeanMonitorReturnHome) {
            HomeFenceMonitor.enabled = false;
            HomeFenceMonitor.startReturnMonitor(this.adapter.homeConfig.settings.FenceSetting.MonitorReturnHomePageTime, 1000L).start();
        }
        // Type "5" is reported only when reporting is enabled, this account is not already
        // recorded and account info exists.
        if (AppConfig.behaviorReportEnabled && !CommonUtils.isReported(this.adapter.context, this.val$likeAccountId) && this.adapter.getAccountInfo() != null) {
            AccountReporter.getInstance().report("5", "" + this.val$likeAccountId);
        }
        // The current video is stopped before either path starts a new one.
        this.adapter.stopAllPlayers();
        // The page is fetched only when videoUrl is empty and pageUrl is not; every other case
        // plays videoUrl as given.
        if (StringUtils.isEmpty(this.val$videoUrl) && !StringUtils.isEmpty(this.val$pageUrl)) {
            // no direct video url: load the article page and read the url from its embedded JSON
            HttpClient.getInstance().get(this.val$pageUrl, new ResponseCallback(){

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object object) {
                    this.openVideoFromHtml((String)object);
                }

                public void openVideoFromHtml(String object) {
                    if (StringUtils.isEmpty(object)) {
                        return;
                    }
                    // The marker "var gArticleJson = " is 19 characters, so adding 19 starts the
                    // substring just past it.
                    int n = object.indexOf("var gArticleJson = ") + 19;
                    object = object.substring(n, object.length());
                    try {
                        // "videos" holds a JSON array in string form; only the first entry's
                        // videoUrl is played.
                        object = new JSONObject(object).getString("videos");
                        JSONArray array = new JSONArray(object);
                        object = new JSONObject(array.get(0).toString()).getString("videoUrl");
                        // Both top views are set before openDetail, as in the direct path.
                        adapter.bigTopView = val$holder.newsItemBigTopView;
                        adapter.bigTopView2 = val$holder.news_item_big_top_view2;
                        SubAdapter subAdapter = adapter;
                        String string = val$title;
                        ViewHolderBig viewHolderBig = val$holder;
                        // publishTime, pic1 and sharePic are read from itemMap when the response
                        // arrives, not when the click happened.
                        String string2 = (String)adapter.itemMap.get("publishTime");
                        String string3 = val$columnName;
                        String string4 = (String)adapter.itemMap.get("pic1");
                        String string5 = (String)adapter.itemMap.get("sharePic");
                        subAdapter.openDetail(object, string, viewHolderBig, string2, string3, string4, string5);
                        return;
                    }
                    catch (Exception exception) {
                        return;
                    }
                }

                public void onTextReceived(String string) {
                }

                @Override
                public void onFailure(Object object) {
                    // A failed request reaches a no-op, so nothing plays.
                    this.onTextReceived((String)object);
                }
            });
        } else {
            // Both top views must be set before openDetail.
            this.adapter.bigTopView = this.val$holder.newsItemBigTopView;
            this.adapter.bigTopView2 = this.val$holder.news_item_big_top_view2;
            SubAdapter subAdapter = this.adapter;
            String string = this.val$videoUrl;
            String string2 = this.val$title;
            ViewHolderBig viewHolderBig = this.val$holder;
            String string3 = (String)subAdapter.itemMap.get("publishTime");
            String string4 = this.val$columnName;
            String string5 = (String)this.adapter.itemMap.get("pic1");
            String string6 = (String)this.adapter.itemMap.get("sharePic");
            subAdapter.openDetail(string, string2, viewHolderBig, string3, string4, string5, string6);
        }
    }
}
