/*
 * Handles a tap on a big video card. It records the tapped position, restarts the return-home
 * monitor when that setting is on, and sends a one-time read report for logged-in users. It then
 * stops every player, closes the floating and mini players, and opens the video detail through the
 * adapter. When the card has no video address but has a page address, the page is fetched first
 * and the video address is read from the article JSON embedded in it; otherwise the detail opens
 * at once.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.audio.manager.AudioPlayerManager;
import com.galvovex.dezhouyun.common.AccountReporter;
import com.galvovex.dezhouyun.common.CommonUtils;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderBigClass.ViewHolderBig;
import com.galvovex.dezhouyun.util.StringUtils;

import c6.MiniPlayerController;
import c6.VideoFloatController;

import g5.AppConfig;

import network.HttpClient;

import fence.HomeFenceMonitor;

import callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class BigVideoClickListener implements View.OnClickListener {
    final SubAdapter subAdapter;
    final int position;
    final int itemIndex;
    final String videoUrl;
    final String pageUrl;
    final ViewHolderBig holder;
    final String title;
    final String sourceName;
    final String sourceLabel;

    BigVideoClickListener(SubAdapter subAdapter, int position, int itemIndex, String videoUrl, String pageUrl, ViewHolderBig holder, String title, String sourceName, String sourceLabel) {
        this.subAdapter = subAdapter;
        this.position = position;
        this.itemIndex = itemIndex;
        this.videoUrl = videoUrl;
        this.pageUrl = pageUrl;
        this.holder = holder;
        this.title = title;
        this.sourceName = sourceName;
        this.sourceLabel = sourceLabel;
    }

    @Override
    public void onClick(View v) {
        subAdapter.selectedPosition = position;
        if (subAdapter.homeConfig.settings.FenceSetting.isOpeanMonitorReturnHome) {//监测触屏开关开启
            HomeFenceMonitor.enabled = false;
            // The monitor is disabled first, then a new one is built from the configured return
            // time with a second argument of 1000L and started right away.
            HomeFenceMonitor.startReturnMonitor(subAdapter.homeConfig.settings.FenceSetting.MonitorReturnHomePageTime, 1000L).start();//监测时间归0
        }

        //快赚话题阅读上报
        if (AppConfig.isLoggedIn && !CommonUtils.isReported(subAdapter.context, itemIndex) && subAdapter.getHostActivity() != null) {
            // Sent only when all three checks pass: logged in, CommonUtils.isReported is false for
            // this itemIndex, and a host activity is present. The type is "5" and the index goes
            // as text, so 12 is sent as "12".
            AccountReporter.getInstance().report("5", itemIndex + "");
        }

        //专题点击，停止所有播放,收起mini和全局浮层
        subAdapter.stopAllPlayers();

        //点击时，关闭浮动小窗口
        VideoFloatController.close(false, false);
        MiniPlayerController.close(false, false);
        //停止音频播放
        AudioPlayerManager.setPaused(false);

        // The page branch is taken only when videoUrl is empty and pageUrl is not. A card with
        // both empty goes to the else branch, and openDetail gets the empty videoUrl.
        if (StringUtils.isEmpty(videoUrl) && !StringUtils.isEmpty(pageUrl)) {
            HttpClient.getInstance().get(pageUrl, new ResponseCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object jsonStr) {
                    handleVideoPage((String) jsonStr);
                }

                @Override
                public void onFailure(Object msg) {
                    // On failure the message goes to onFailureText, which is empty, so no detail
                    // is opened.
                    onFailureText((String) msg);
                }

                public void onFailureText(String msg) {

                }

                public void handleVideoPage(String jsonStr) {
                    if (!StringUtils.isEmpty(jsonStr)) {
                        // 19 is the length of the marker "var gArticleJson = ", so parsing starts
                        // right after the marker and runs to the end of the page text.
                        String s = jsonStr.substring(((jsonStr.indexOf("var gArticleJson = ")) + 19), jsonStr.length());
                        try {
                            // The videos value is read as a string and parsed again as a JSON
                            // array. The local videoUrl taken from its first entry shadows the
                            // field of the same name.
                            String videos = new JSONObject(s).getString("videos");
                            JSONArray jsonArray = new JSONArray(videos);
                            // An empty videos array or a missing key throws here; the catch only
                            // prints the trace, so no detail opens.
                            String videoUrl = new JSONObject(jsonArray.get(0).toString()).getString("videoUrl");
                            subAdapter.bigTopView = holder.newsItemBigTopView;
                            subAdapter.bigTopView2 = holder.news_item_big_top_view2;
                            // publishTime, pic1 and sharePic come from subAdapter.itemMap as it is
                            // when the response arrives, not from values stored in this listener.
                            // This branch passes sourceName.
                            subAdapter.openDetail(videoUrl, title, holder, (String) subAdapter.itemMap.get("publishTime"), sourceName, (String) subAdapter.itemMap.get("pic1"), (String) subAdapter.itemMap.get("sharePic"));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            });
        } else {
            subAdapter.bigTopView = holder.newsItemBigTopView;
            subAdapter.bigTopView2 = holder.news_item_big_top_view2;
            // The direct branch passes sourceLabel, where the page branch passes sourceName.
            subAdapter.openDetail(videoUrl, title, holder, (String) subAdapter.itemMap.get("publishTime"), sourceLabel, (String) subAdapter.itemMap.get("pic1"), (String) subAdapter.itemMap.get("sharePic"));
        }

    }
}
