/*
 * Fetches an article's JSON and its statistics, then pushes the results into an ArticleView.
 * loadArticle builds a GET URL from the article id plus the sid and source in the stored user
 * info. It hands the fastjson map to view.getArticle, or passes null when the request fails or the
 * body reports success as false. loadArticleStats shows the counts and, unless told to skip,
 * records the read locally and submits a count to the server. Both callbacks read the shared view
 * field, which is set once in the constructor.
 */
package app.articledetail;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.AccountReporter;
import com.galvovex.dezhouyun.common.CommonUtils;
import com.galvovex.dezhouyun.newsdetail.bean.ArticalStatCountBean;
import com.galvovex.dezhouyun.newsdetail.model.ArticleCountModel;
import com.galvovex.dezhouyun.newsdetail.model.ArticleStatModel;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.welcome.presenter.BasePresenter;

import g5.AppConfig;
import network.HttpClient;
import service.AppServiceHolder;
import retrofit2.Call;
import callback.ResponseCallback;
import articleview.ArticleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailPresenter implements BasePresenter {
    ArticleView view;
    private Call request;

    public ArticleDetailPresenter(ArticleView articleView) {
        view = articleView;
    }

    /**
     * The values are joined without URL encoding, so id 42, sid "a" and source "b" give a URL
     * ending in ?aid=42&sid=a&source=b. A null sid or source is appended as the text null.
     */
    public static String buildArticleUrl(int id, String sid, String source) {
        return "https://h5.articles.example/api/getArticle?aid="
            + id + "&sid=" + sid + "&source=" + source;
    }

    /**
     * isRefresh is only passed back to the view in each getArticle call, together with the id as a
     * decimal string.
     */
    public void loadArticle(final int id, boolean isRefresh) {
        HashMap<String, String> userInfo = AccountInfoHelper.getUserInfo();
        String articleUrl = buildArticleUrl(id, userInfo.get("sid"), userInfo.get("source"));
        // The returned Call is stored in request, and the response arrives through the callback
        // below.
        request = HttpClient.getInstance().get(articleUrl, new ResponseCallback() {
            @Override
            public void onFailure(Object t) {
                // The failure payload is cast to String, but handleError ignores its text and only
                // sends null to the view.
                handleError((String) t);
            }

            public void handleError(String message) {
                if (view != null) {
                    view.getArticle(null, id+"", isRefresh);
                }
            }
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object t) {
                parseResponse((String) t);
            }

            public void parseResponse(String json) {
                // When fastjson yields null, the method returns early and the view gets no
                // getArticle call at all.
                HashMap parseHashMap = JSON.parseObject(json, HashMap.class);
                if (parseHashMap == null) {
                    return;
                }

                if (view == null) {
                    return;
                }

                // 构建一个JSONObject对象
                JSONObject jsonObject = null;
                try {
                    // The body is parsed a second time with org.json only to read the success
                    // flag.
                    jsonObject = new JSONObject(json);
                    //通过JSONObject的方法可以获取对应的属性值
                    if (!jsonObject.optBoolean("success", true)) {//获取属性为"success"的值,第二个参数是如果属性不存在时候的默认值
                        //无法加载这个文章
                        view.getArticle(null, id+"",isRefresh);
                    } else {
                        // A missing success key counts as true, so a body such as {"title":"x"} is
                        // delivered as a map.
                        view.getArticle(parseHashMap, id+"", isRefresh);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If org.json cannot parse the text, the fastjson map is still delivered
                    // rather than null.
                    view.getArticle(parseHashMap, id+"",isRefresh);
                }
            }
        });
    }

    @Override
    public void onDetach() {
    }

    /**
     * @param skipCount 是否跳过统计数量和上报。如果跳过，就不上报了
     */
    public void loadArticleStats(final Context context, boolean isXiangwu, final String newsId, final boolean skipCount) {
        // Stats failures are ignored, so the view only hears about successful responses.
        ArticleStatModel.getInstance().getStatCount("0", newsId,new ResponseCallback(){
            @Override
            public void onFailure(Object t) {

            }
            @Override
            public void onSuccess(Object t) {
                String response = (String) t;
                // The bean is built before the emptiness check, but it only reaches the view when
                // the response text is non-empty.
                ArticalStatCountBean bean = ArticalStatCountBean.objectFromData(response);
                if(!StringUtils.isEmpty(response)) {
                    if(view != null) {
                        view.getArticleStatCount(bean, newsId, skipCount);
                    }
                }

                try {
                    // 如果跳过计数，就不发统计次数给服务器了
                    if(!skipCount){
                        // A read is counted when this id is not yet marked as reported on the
                        // device, or when the remote config asks for a count on every open. A
                        // non-numeric newsId makes Integer.valueOf throw, the catch below absorbs
                        // it, and no count is sent.
                        if (! CommonUtils.isReported(context, Integer.valueOf(newsId))||
                                ReaderApplication.getInstace().configBean.DetailsSetting.news_details_every_add_count)//文章详情只统计一次阅读量，除非后台配置类实时统计
                        {
                            // The local mark is saved before the submit, so a later open counts
                            // again only when every-open counting is enabled.
                            CommonUtils.saveArticleCounted(context, Integer.valueOf(newsId));
                            ArticleCountModel.getInstance().submitAction(newsId, "0", "0","0", null);
                            //用户行为上报
                            if (AppConfig.behaviorReportEnabled&&AppServiceHolder.getInstance() != null) {
                                // The behaviour report is sent only when the config flag is on and
                                // the service holder exists.
                                AccountReporter.getInstance().report("5", newsId);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception here, such as a bad newsId or a null config bean, is only
                    // printed, and the stats already shown stay in place.
                    ex.printStackTrace();
                }

            }

            @Override
            public void onStart() {

            }
        });
    }

}
