/*
 * The callbacks ArticleDetailPresenter uses to hand the loaded article and its counts to the
 * screen.
 */
package articleview;

import com.galvovex.dezhouyun.newsdetail.bean.ArticalStatCountBean;

import java.util.HashMap;

/**
 * The article detail screen as ArticleDetailPresenter sees it.
 */
public interface ArticleView {
    /** The article's fields, or null when the article cannot be loaded. */
    void getArticle(HashMap data, String id, boolean isRefresh);

    /**
     * Gets the stat counts that belong to the article newsId.
     */
    void getArticleStatCount(ArticalStatCountBean bean, String newsId, boolean skipCount);
}
