/*
 * Callbacks a video detail presenter drives: a loading indicator around the request, an error
 * message, the detail response and the article's stat counts.
 */
package videoview;

import com.galvovex.dezhouyun.newsdetail.bean.ArticalStatCountBean;
import com.galvovex.dezhouyun.videoPlayer.bean.VideoDetailResponse;

/**
 * The video screen as VideoDetailPresenter sees it.
 */
public interface VideoDetailView {
    void showLoading();

    void hideLoading();

    void showError(String message);

    void getVideoDetailsData(VideoDetailResponse data);

    void getArticleStatCount(ArticalStatCountBean bean);
}
