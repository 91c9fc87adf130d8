/*
 * Fetches one question's detail by id with HttpClient.get and passes two parsings of the same
 * response body to the view. loadDetail stores the returned call in detailCall and logs each
 * outcome. On success the body is parsed into a QuaneRioPlusQuestListResponse.ListEntity and into
 * a QuaneRioQuestionDetailBean. On failure the view gets two nulls. release() clears the view, so
 * callbacks arriving afterwards skip it.
 */
package quanerio;

import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioQuestionDetailBean;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.welcome.presenter.BasePresenter;

import askviews.QuaneRioDetailView;
import network.HttpClient;
import tools.Logger;
import retrofit2.Call;
import callback.ResponseCallback;

public class QuaneRioDetailPresenter implements BasePresenter {

    private QuaneRioDetailView view;

    private Call detailCall;

    public QuaneRioDetailPresenter(QuaneRioDetailView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    /**
     * After this runs, both callbacks find view null and deliver nothing.
     */
    public void release() {
        if (this.view != null) {
            this.view = null;
        }
        if (detailCall != null) {
            detailCall = null;
        }
    }


    public void loadDetail(String qid) {
        detailCall = HttpClient.getInstance().get(buildDetailUrl(qid),
                new ResponseCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String data) {
                        Logger.info("=========", "===success==" + data);
                        // A non-empty body is parsed twice from the same JSON string, once into
                        // each bean type, and both go to the view in one call.
                        if (view != null && !StringUtils.isEmpty(data)) {
                            QuaneRioPlusQuestListResponse.ListEntity response = QuaneRioPlusQuestListResponse.ListEntity.objectFromData(data);
                            QuaneRioQuestionDetailBean detailData = QuaneRioQuestionDetailBean.objectFromData(data);
                            view.getQuaneRioPlusQuestionDetail(response, detailData);
                        }
                    }

                    @Override
                    public void onFailure(String data) {
                        Logger.info("=========", "===fail==" + data);
                        if (view != null) {
                            // The view recognises failure by both arguments being null.
                            view.getQuaneRioPlusQuestionDetail(null, null);
                        }
                    }
                });

    }

    /**
     * Appends qid only when it is non-empty. "q9" gives "...?sid=YOUR_SITE_ID&qid=q9", while an
     * empty qid leaves just the sid query.
     */
    private String buildDetailUrl(String qid) {
        String url = "https://h5.portal.example/api/getQuaneRioPlusQuestionDetail?sid=YOUR_SITE_ID";
        if (!StringUtils.isEmpty(qid)) {
            url += !StringUtils.isEmpty(qid) ? "&qid=" + qid : "";
        }

        Logger.info("====getAskBarQuestionDetailUrl====", "" + url);
        return url;
    }
}
