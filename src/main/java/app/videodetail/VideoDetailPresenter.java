/*
 * Loads video detail JSON from a URL, caches each usable body under that URL, and falls back to
 * the cached copy when the request fails. It also fetches article statistics, which go to a second
 * view set through setArticleView rather than to the one given to the constructor. cancelRequests
 * cancels the pending detail call and drops videoView, after which every callback that checks
 * videoView stops updating the screen. The preference cache comes from the application instance
 * when the presenter is built.
 */
package app.videodetail;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.newsdetail.bean.ArticalStatCountBean;
import com.galvovex.dezhouyun.newsdetail.model.ArticleStatModel;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.videoPlayer.bean.VideoDetailResponse;
import com.galvovex.dezhouyun.welcome.presenter.BasePresenter;

import cache.PreferenceHelper;
import network.HttpClient;
import retrofit2.Call;
import callback.ResponseCallback;
import videoview.VideoDetailView;

public class VideoDetailPresenter implements BasePresenter {
    private VideoDetailView videoView;
    /**
     * Receives only stat counts, and stays null until setArticleView is called, so stat results
     * are dropped before then.
     */
    private VideoDetailView articleView;
    private PreferenceHelper cacheStore;
    private Call request;

    public VideoDetailPresenter(VideoDetailView view) {
        this.videoView = view;
        cacheStore = PreferenceHelper.get(ReaderApplication.getInstace());
    }

    /**
     * Both fields are nulled, so a second call does nothing more, and nothing in the class
     * reassigns videoView afterwards.
     */
    public void cancelRequests() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (videoView != null) {
            videoView = null;
        }
    }

    @Override
    public void onDetach() {

    }

    public void loadArticleStats(final String newsId) {
        // Stats errors are ignored, and only non-empty responses reach articleView.
        ArticleStatModel.getInstance().getStatCount("0", newsId,new ResponseCallback(){
            @Override
            public void onFailure(Object t) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object t) {
                String response = (String) t;
                ArticalStatCountBean bean = ArticalStatCountBean.objectFromData(response);
                if(!StringUtils.isEmpty(response)) {
                    if(articleView != null) {
                        articleView.getArticleStatCount(bean);
                    }
                }
            }
        });
    }

    public void loadVideoDetail(final String url) {
        // onStart shows the loading state. A failure then shows cached data if any is stored,
        // followed by the error.
        request = HttpClient.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onFailure(Object t) {
                handleError((String) t);
            }

            public void handleError(String message) {
                // 如果返回错误信息，使用缓存的信息
                if (cacheStore != null) {
                    // The cache key is the full request URL, so any change in its query text
                    // misses the cache.
                    String cachedJson = cacheStore.getAsString(url);
                    if (!StringUtils.isEmpty(cachedJson)) {
                        VideoDetailResponse responseData = VideoDetailResponse.objectFromData(cachedJson);
                        // Cached data is shown first, and the error message and hideLoading still
                        // run after it, so the view receives both.
                        if (videoView != null && responseData != null)
                            videoView.getVideoDetailsData(responseData);
                    }
                }
                if (videoView != null) {
                    videoView.showError(message);
                    videoView.hideLoading();
                }
            }

            @Override
            public void onStart() {
                if (videoView != null) {
                    videoView.showLoading();
                }
            }

            @Override
            public void onSuccess(Object t) {
                handleSuccess((String) t);
            }

            public void handleSuccess(String response) {
                // With no view, the response is discarded and not cached either.
                if (videoView == null) {
                    return;
                }
                if (response != null && !response.equals("")) {
                    VideoDetailResponse responseData = VideoDetailResponse.objectFromData(response);
                    // Only a non-null parse result is cached, so a later failure never falls back
                    // to text that could not be parsed.
                    if (responseData != null && cacheStore != null) {
                        cacheStore.put(url, response);
                    }
                    // The view still receives the result when parsing returned null.
                    videoView.getVideoDetailsData(responseData);
                } else {
                    // An empty or null body is reported as an error, with that body as the
                    // message.
                    videoView.showError(response);
                }
                videoView.hideLoading();
            }
        });
    }

    public void setArticleView(VideoDetailView view) {
        this.articleView = view;
    }
}
