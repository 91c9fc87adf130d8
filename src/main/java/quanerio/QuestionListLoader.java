/*
 * Receives the base URL from HttpClient.fetchSignInfo, signs a question-list request for one ask
 * id, user and page, and enqueues it. Delivery goes to a QuestionListCallback, which refers back
 * here for those ids and for failure display. The stored fields let a retry repeat the same
 * request through presenter.loadQuestionList.
 */
package quanerio;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;
import security.SignUtils;
import callback.ResponseCallback;

class QuestionListLoader implements ResponseCallback<String> {

    final QuaneRioPresenter presenter;
    final String askId;
    final String uid;
    final String pageNum;

    QuestionListLoader(QuaneRioPresenter presenter, String aid, String uid, String pageNum) {
        this.presenter = presenter;
        this.askId = aid;
        this.uid = uid;
        this.pageNum = pageNum;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String baseUrl) {
        // The value fetchSignInfo supplies is used as the base URL for both the signature and the
        // request headers.
        requestQuestionList(baseUrl);
    }

    @Override
    public void onFailure(String data) {
        showFailure(data);
    }

    /**
     * Hides loading before showing the error. It does nothing once the presenter's view has been
     * cleared.
     */
    public void showFailure(String data) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showError(data);
        }
    }

    public void requestQuestionList(String baseUrl) {
        HashMap<String, String> userInfoMap = AccountInfoHelper.getUserInfo();

        try {
            String resVersion = userInfoMap.get("resVersion");
            String deviceID = userInfoMap.get("deviceID");
            String nonce = userInfoMap.get("nonce");
            String timeStamp = userInfoMap.get("timeStamp");
            String version = userInfoMap.get("version");
            // appVersion comes from the application config rather than the user info map, unlike
            // the other signed values.
            String appVersion = ReaderApplication.getInstace().configBean.EngineerSetting.appVersion;
            String tenantID = userInfoMap.get("tenant");
            String source = userInfoMap.get("source");
            // The signed string concatenates tenant, nonce, timeStamp, version, appVersion,
            // resVersion, askId, uid, pageNum, deviceID and source in that order. The URL and
            // headers reuse these same locals, so the values sent match the values signed.
            String signBase64 = SignUtils.sign(
                    StringUtils.joinPath(baseUrl, "/api/getAskPlusQuestionListDy"),
                    tenantID +
                            nonce +
                            timeStamp +
                            version +
                            appVersion +
                            resVersion +
                            askId +
                            uid +
                            pageNum +
                            deviceID +
                            source);

            String fullUrl = presenter.buildQuestionListUrl(askId, uid, pageNum, deviceID, source, signBase64);
            ApiService detailApi = ApiFactory.create(ApiService.class);
            // encodeParams receives the full URL and no params. Its result and fullUrl are both
            // passed to getQuestionList.
            String url = StringUtils.encodeParams(fullUrl, null);
            detailApi.getQuestionList(url, fullUrl, tenantID,
                    baseUrl, timeStamp, nonce, version, userInfoMap.get("UserAgent"))
                    .enqueue(new QuestionListCallback(this));

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // A signing failure is reported to the view with an empty message, so loading is
            // hidden rather than left showing.
            showFailure("");
        }
    }
}
