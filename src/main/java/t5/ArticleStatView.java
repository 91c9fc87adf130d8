/*
 * ArticlePresenter calls this once per successful stat load, passing the bean parsed from the
 * response text.
 */
package t5;

import com.galvovex.dezhouyun.newsdetail.bean.ArticalStatCountBean;

/**
 * Gets the counts of an article (comments, praises, this reader's praise and collect).
 */
public interface ArticleStatView {
    void getArticleStatCount(ArticalStatCountBean articalStatCountBean);
}
