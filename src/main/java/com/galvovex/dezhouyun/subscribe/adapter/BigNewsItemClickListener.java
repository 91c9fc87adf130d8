/*
 * Handles a tap on a big-format news item. It marks the position as selected, may restart the
 * return-home fence monitor, reports the liked account once, stops the adapter's players and then
 * opens the detail view through the adapter. When the item has no video URL but has a page URL,
 * the page is fetched first and the video URL is read from the JSON after its "var gArticleJson =
 * " marker, so detail opens only when the response arrives. Otherwise detail opens at once with
 * the given URL.
 */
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

class BigNewsItemClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final int pos;
    final int likeAccountId;
    final String videoUrl;
    final String pageUrl;
    final ViewHolderBig holder;
    final String title;
    final String columnName;

    BigNewsItemClickListener(SubAdapter subAdapter, int pos, int likeAccountId, String videoUrl, String pageUrl, ViewHolderBig holder, String title, String columnName) {
        this.adapter = subAdapter;
        this.pos = pos;
        this.likeAccountId = likeAccountId;
        this.videoUrl = videoUrl;
        this.pageUrl = pageUrl;
        this.holder = holder;
        this.title = title;
        this.columnName = columnName;
    }

    @Override
    public void onClick(View view) {
        // Recorded first, so the adapter treats this position as selected even if the page fetch
        // below fails.
        this.adapter.selectedPosition = this.pos;
        // When the return-home setting is on, each click disables the monitor and starts a fresh
        // return monitor built from the configured page time.
        if (this.adapter.homeConfig.settings.FenceSetting.isOpeanMonitorReturnHome) {
            HomeFenceMonitor.enabled = false;
            HomeFenceMonitor.startReturnMonitor(this.adapter.homeConfig.settings.FenceSetting.MonitorReturnHomePageTime, 1000L).start();
        }
        // Sent only when behavior reporting is on, the account is not yet marked reported for the
        // adapter's context, and account info exists.
        if (AppConfig.behaviorReportEnabled && !CommonUtils.isReported(this.adapter.context, this.likeAccountId) && this.adapter.getAccountInfo() != null) {
            AccountReporter.getInstance().report("5", "" + this.likeAccountId);
        }
        // Players stop before either branch, so playback halts at click time even when detail
        // opens later from the async response.
        this.adapter.stopAllPlayers();
        // If both URLs are empty, the else branch runs and detail opens with an empty video URL.
        if (StringUtils.isEmpty(this.videoUrl) && !StringUtils.isEmpty(this.pageUrl)) {
            // no direct video url: load the article page and read the url from its embedded JSON
            HttpClient.getInstance().get(this.pageUrl, new ResponseCallback(){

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
                    // 19 is the length of the marker text, so with the marker at index 100 the
                    // substring starts at 119, just after "= ".
                    int start = object.indexOf("var gArticleJson = ") + 19;
                    object = object.substring(start, object.length());
                    try {
                        // "videos" is read as a string and parsed again as an array, and only the
                        // first entry's videoUrl is used; an empty array throws and opens nothing.
                        object = new JSONObject(object).getString("videos");
                        JSONArray array = new JSONArray(object);
                        object = new JSONObject(array.get(0).toString()).getString("videoUrl");
                        // Both top views are set before openDetail, as in the direct path.
                        adapter.bigTopView = holder.newsItemBigTopView;
                        adapter.bigTopView2 = holder.news_item_big_top_view2;
                        // publishTime, pic1 and sharePic are read from itemMap when the response
                        // arrives, not when the click happened.
                        adapter.openDetail(object, title, holder, (String)adapter.itemMap.get("publishTime"), columnName, (String)adapter.itemMap.get("pic1"), (String)adapter.itemMap.get("sharePic"));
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
                    // onTextReceived is empty, so a failed request opens nothing and shows no
                    // message.
                    this.onTextReceived((String)object);
                }
            });
        } else {
            // Both top views must be set before openDetail.
            this.adapter.bigTopView = this.holder.newsItemBigTopView;
            this.adapter.bigTopView2 = this.holder.news_item_big_top_view2;
            this.adapter.openDetail(this.videoUrl, this.title, this.holder, (String)this.adapter.itemMap.get("publishTime"), this.columnName, (String)this.adapter.itemMap.get("pic1"), (String)this.adapter.itemMap.get("sharePic"));
        }
    }
}
