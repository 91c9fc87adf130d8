/*
 * Asks ArticleStatModel for an article's stat counts and hands the parsed bean to the attached
 * view. The expected order is attachView, then loadArticle, then release when the screen goes
 * away. A response that arrives after release is dropped because the view is then null.
 */
package t5;

import android.content.Context;

import com.galvovex.dezhouyun.newsdetail.bean.ArticalStatCountBean;
import com.galvovex.dezhouyun.newsdetail.model.ArticleStatModel;

import callback.ResponseCallback;
import tools.Logger;

/**
 * Loads the counts of an article (getArticleStatCount) for the attached ArticleStatView.
 */
public class ArticlePresenter {
    private ArticleStatView view;

    /**
     * The context is accepted but not kept.
     */
    public ArticlePresenter(Context context) {
    }

    /** Nothing to prepare before a view is attached. */
    public void init() {
    }

    public void attachView(ArticleStatView view) {
        this.view = view;
    }

    public void loadArticle(String newsId) {
        // The first argument is always the fixed string "0", and newsId selects the article.
        ArticleStatModel.getInstance().getStatCount("0", newsId, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // The answer arrives later; this check drops it if no view was ever attached or if
                // release ran in between.
                if (view != null) {
                    view.getArticleStatCount(ArticalStatCountBean.objectFromData(response));
                }
            }

            @Override
            public void onFailure(String message) {
                // Failures are only logged, so the view hears nothing and keeps whatever it was
                // showing.
                Logger.info("ArticlePresenter", "stat count failed: " + message);
            }
        });
    }

    public void release() {
        view = null;
    }
}
