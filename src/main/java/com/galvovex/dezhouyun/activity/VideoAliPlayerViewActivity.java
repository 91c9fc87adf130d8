/*
 * Shows a video's address, title and counts. BaseActivity calls getBundleExtras and binds the
 * views. initView then shows the passed address. For a positive news id, initData asks
 * VideoDetailPresenter for the video detail and the article counts. The presenter answers through
 * the VideoDetailView methods below, and onDestroy cancels its requests.
 */
package com.galvovex.dezhouyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.newsdetail.bean.ArticalStatCountBean;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.videoPlayer.bean.VideoDetailResponse;

import java.util.HashMap;

import app.articledetail.ArticleDetailPresenter;
import app.videodetail.VideoDetailPresenter;
import butterknife.BindView;
import videoview.VideoDetailView;

/**
 * The video screen: the video's title, address and counts. Opened with the video's address ("url")
 * and, for a video article, its news id ("newsid"), whose details VideoDetailPresenter loads.
 * The device player is not part of it: a plain view stands where the picture would play.
 */
public class VideoAliPlayerViewActivity extends BaseActivity implements VideoDetailView {
    @BindView(R.id.video_loading)
    ProgressBar videoLoading;
    @BindView(R.id.video_title)
    TextView videoTitle;
    @BindView(R.id.video_url)
    TextView videoUrl;
    @BindView(R.id.video_comment_count)
    TextView commentCount;
    @BindView(R.id.video_praise_count)
    TextView praiseCount;
    @BindView(R.id.video_error)
    TextView videoError;

    private String url;
    /**
     * 0 when the extra is missing, which skips all loading.
     */
    private int newsId;
    private VideoDetailPresenter presenter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
        // Read with getInt, so the extra must be an int; any other type leaves 0.
        newsId = extras.getInt("newsid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initView() {
        // Shows the passed address until a loaded detail replaces it.
        videoUrl.setText(url);
    }

    @Override
    protected void initData() {
        presenter = new VideoDetailPresenter(this);
        // Without a positive news id nothing is loaded, and the screen keeps only the passed
        // address.
        if (newsId > 0) {
            HashMap<String, String> params = AccountInfoHelper.getUserInfo();
            // Registers this screen for the counts answer as well as the detail one.
            presenter.setArticleView(this);
            // The URL is built from the id and the user's sid and source, taken from
            // AccountInfoHelper's map.
            presenter.loadVideoDetail(ArticleDetailPresenter.buildArticleUrl(newsId, params.get("sid"), params.get("source")));
            presenter.loadArticleStats(String.valueOf(newsId));
        }
    }

    @Override
    public void showLoading() {
        videoLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        videoLoading.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // Only reveals the error view; the message itself is not displayed.
        videoError.setVisibility(View.VISIBLE);
    }

    @Override
    public void getVideoDetailsData(VideoDetailResponse data) {
        // A null answer leaves the current title and address.
        if (data == null) {
            return;
        }
        videoTitle.setText(data.getTitle());
        // Keeps the passed address when the detail has none.
        if (!StringUtils.isEmpty(data.getVideoUrl())) {
            videoUrl.setText(data.getVideoUrl());
        }
    }

    @Override
    public void getArticleStatCount(ArticalStatCountBean bean) {
        if (bean != null) {
            // Formats the counts into the detail_comment_count and detail_praise_count strings.
            commentCount.setText(getString(R.string.detail_comment_count, bean.getCountDiscuss()));
            praiseCount.setText(getString(R.string.detail_praise_count, bean.getCountPraise()));
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is null only if initData never ran.
        if (presenter != null) {
            presenter.cancelRequests();
        }
        super.onDestroy();
    }
}
