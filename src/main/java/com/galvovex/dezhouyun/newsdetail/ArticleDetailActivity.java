/*
 * Shows one article by its news id. initData creates an ArticleDetailPresenter and asks it for the
 * article and for its counts. The presenter answers through the ArticleView callbacks getArticle
 * and getArticleStatCount, which fill the views bound by ButterKnife. A null article swaps the
 * content for an error text, and a null count bean leaves the counts untouched. The presenter is
 * detached when the activity is destroyed.
 */
package com.galvovex.dezhouyun.newsdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.newsdetail.bean.ArticalStatCountBean;

import java.util.HashMap;

import app.articledetail.ArticleDetailPresenter;
import articleview.ArticleView;
import butterknife.BindView;

/**
 * An article: title, counts and body, loaded by ArticleDetailPresenter for the news id in the extras ("newsid").
 */
public class ArticleDetailActivity extends BaseActivity implements ArticleView {
    @BindView(R.id.article_content)
    ScrollView articleContent;
    @BindView(R.id.article_title)
    TextView articleTitle;
    @BindView(R.id.article_body)
    TextView articleBody;
    @BindView(R.id.article_comment_count)
    TextView commentCount;
    @BindView(R.id.article_praise_count)
    TextView praiseCount;
    @BindView(R.id.article_load_error)
    TextView loadError;

    private int newsId;
    private ArticleDetailPresenter presenter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt gives 0 when the extra is missing, so the presenter is then asked for news
        // id 0.
        newsId = extras.getInt("newsid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        presenter = new ArticleDetailPresenter(this);
        presenter.loadArticle(newsId, false);
        // The counts call takes the id as text, e.g. id 42 is sent as "42".
        presenter.loadArticleStats(this, false, String.valueOf(newsId), false);
    }

    @Override
    public void getArticle(HashMap data, String id, boolean isRefresh) {
        if (data == null) {
            articleContent.setVisibility(View.GONE);
            loadError.setVisibility(View.VISIBLE);
            return;
        }
        articleTitle.setText(text(data.get("title")));
        articleBody.setText(text(data.get("content")));
    }

    @Override
    public void getArticleStatCount(ArticalStatCountBean bean, String newsId, boolean skipCount) {
        if (bean != null) {
            commentCount.setText(getString(R.string.detail_comment_count, bean.getCountDiscuss()));
            praiseCount.setText(getString(R.string.detail_praise_count, bean.getCountPraise()));
        }
    }

    /**
     * Keeps a missing map entry from showing as the text "null".
     */
    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    protected void onDestroy() {
        // presenter is null here only if initData never ran.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }
}
