/*
 * Drives the main ask page. loadAskInfo fetches the page's base info through HttpClient.cachedGet
 * and, only on success, calls loadQuestionList. That method hands signing and sending to
 * QuestionListLoader, whose QuestionListCallback delivers the list or re-requests an empty page.
 * submitQuestion posts a new signed question in two steps through fetchSignInfo. followAsk posts a
 * follow change. view and pageRetryCount are visible to the package because the loader and
 * callback read the view and update the retry counter.
 */
package quanerio;

import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioPlusMainInfoResponse;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;
import askbarview.QuaneRioView;
import network.HttpClient;
import security.SignUtils;
import tools.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import callback.ResponseCallback;

public class QuaneRioPresenter implements BasePresenter {

    /**
     * Counts how many empty pages QuestionListCallback has re-requested in a row. The callback
     * stops retrying at 3 and resets this to 0 whenever a page is delivered.
     */
    public int pageRetryCount = 0;

    /**
     * This is null after detach(), and each callback here and in the loader checks it before use.
     */
    QuaneRioView view;

    /**
     * A new instance is assigned from ApiFactory on each submitQuestion success.
     */
    private ApiService askApi;

    private Call questionListCall;

    /**
     * Holds the most recent add-question call enqueued by submitQuestion.
     */
    Call submitCall;

    private Call followCall;


    public QuaneRioPresenter(QuaneRioView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    /**
     * With uid "u7" and sid "a3", the cache key is "u7a3". The question list is requested only
     * after the base info arrives, with sid passed as the ask id.
     */
    public void loadAskInfo(String sid, String aid, String pageNum) {
        final String uid = AccountInfoHelper.getUserInfo().get("uid");
        HttpClient.getInstance().requestSeq = 0;

        String cacheKey = uid + sid;
        HttpClient.getInstance().cachedGet("/api/getQuaneRioPlusDetailDy",
                buildDetailUrl(sid, uid),
                cacheKey,
                new ResponseCallback<String>() {
                    @Override
                    public void onStart() {
                        // Loading is shown when the request starts. It is hidden on the failure
                        // path here, or by QuestionListLoader.showFailure.
                        if (view != null) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Base info reaches the view first, then the question list for the same
                        // sid is requested using the uid captured above.
                        if (view != null && !StringUtils.isEmpty((data))) {
                            QuaneRioPlusMainInfoResponse response = QuaneRioPlusMainInfoResponse.objectFromData(data);
                            view.getQuaneRioPlusBaseInfo(response);
                            loadQuestionList(sid, uid, pageNum);
                        }
                    }

                    @Override
                    public void onFailure(String data) {
                        if (view != null) {
                            // Even on failure the view first receives a freshly constructed
                            // response, then loading is hidden and the error text is shown.
                            view.getQuaneRioPlusBaseInfo(new QuaneRioPlusMainInfoResponse());
                            view.hideLoading();
                            view.showError(data);
                        }
                    }
                });
    }

    /**
     * sid is sent under the name aid, and uid is read again from AccountInfoHelper instead of
     * using the parameter. For example, sid "a3" and stored uid "u7" give "...&aid=a3&uid=u7".
     */
    private String buildDetailUrl(String sid, String uid) {
        String baseUrl = "https://h5.portal.example/api/getQuaneRioPlusDetailDy?sid=YOUR_SITE_ID";
        if (!StringUtils.isEmpty(sid)) {
            baseUrl += !StringUtils.isEmpty(sid) ? "&aid=" + sid : "";
        }
        baseUrl += "&uid=" + AccountInfoHelper.getUserInfo().get("uid");
        return baseUrl;
    }

    /**
     * The uid argument is replaced by the current account uid. fetchSignInfo then passes a base
     * URL to QuestionListLoader.onSuccess, which signs and sends the request.
     */
    public void loadQuestionList(String aid, String uid, String pageNum) {
        String currentUid = AccountInfoHelper.getUserInfo().get("uid");
        HttpClient.getInstance().fetchSignInfo(new QuestionListLoader(this, aid, currentUid, pageNum));
    }

    /**
     * askID and pageNum are appended only when non-empty. uid, deviceID, source and sign are
     * always appended, so a null one appears as "null". For example, "a3", "u7", "2", "d1", "s",
     * "X" give "...&askID=a3&pageNum=2&uid=u7&deviceID=d1&source=s&sign=X".
     */
    final String buildQuestionListUrl(String aid, String uid, String pageNum, String deviceID, String source, String signBase64) {
        String baseUrl = "https://h5.portal.example/api/getAskPlusQuestionListDy?sid=YOUR_SITE_ID";
        if (!StringUtils.isEmpty(aid)) {
            baseUrl += !StringUtils.isEmpty(aid) ? "&askID=" + aid : "";
        }
        if (!StringUtils.isEmpty(pageNum)) {
            baseUrl += !StringUtils.isEmpty(pageNum) ? "&pageNum=" + pageNum : "";
        }
        baseUrl += "&uid=" + uid;
        baseUrl += "&deviceID=" + deviceID;
        baseUrl += "&source=" + source;
        baseUrl += "&sign=" + signBase64;
        return baseUrl;
    }

    /**
     * With view cleared, the base info, list, failure and follow callbacks all skip their view
     * calls.
     */
    public void detach() {
        if (view != null) {
            view = null;
        }
        if (questionListCall != null) {
            questionListCall.cancel();
        }
        if (followCall != null) {
            followCall.cancel();
        }
    }

    private String getSubmitQuestionUrl() {
        return "https://h5.portal.example/api/addQuaneRioPlusQuestionDy";
    }

    /**
     * Holds the form fields sid, content, uid, askStatus and aid. submitQuestion then adds
     * deviceID, source and sign to the returned map.
     */
    private HashMap buildSubmitParams(String content, String uid, String askStatus, String aid) {
        HashMap hashMap = new HashMap<>();
        try {
            hashMap.put("sid", "YOUR_SITE_ID");
            hashMap.put("content", content);
            hashMap.put("uid", uid);
            hashMap.put("askStatus", askStatus);
            hashMap.put("aid", aid);
        } catch (Exception e) {
            return hashMap;
        }
        return hashMap;
    }

    /**
     * Runs in two steps: fetchSignInfo supplies the base URL, then the signed question is posted.
     * A sign-info failure reaches callback.onFailure with its message. A transport failure or a
     * non-successful status of the post reports an empty message.
     */
    public void submitQuestion(final String content,
                               final String askStatus, final String aid, final ResponseCallback callback) {
        HttpClient.getInstance().fetchSignInfo(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String baseUrl) {
                // All signed values and headers below come from this one map, so the nonce and
                // timeStamp sent match the ones signed.
                HashMap<String, String> userInfo = AccountInfoHelper.getUserInfo();
                String uid = userInfo.get("uid");
                try {
                    // The first argument joins the base URL with the endpoint path. The second is
                    // the values concatenated in a fixed order: tenant, nonce, timeStamp, version,
                    // appVersion, resVersion, uid, aid, content, deviceID, source. askStatus is
                    // sent but is not part of the signed string.
                    String sign = SignUtils.sign(
                            StringUtils.joinPath(baseUrl, "/api/addQuaneRioPlusQuestionDy"),
                            userInfo.get("tenant") +
                                    userInfo.get("nonce") +
                                    userInfo.get("timeStamp") +
                                    userInfo.get("version") +
                                    userInfo.get("appVersion") +
                                    userInfo.get("resVersion") +
                                    uid + aid + content +
                                    userInfo.get("deviceID") +
                                    userInfo.get("source"));

                    HashMap params = buildSubmitParams(content, uid, askStatus, aid);
                    params.put("deviceID", userInfo.get("deviceID"));
                    params.put("source", userInfo.get("source"));
                    params.put("sign", sign);

                    askApi = ApiFactory.create(ApiService.class);

                    String requestUrl = getSubmitQuestionUrl();

                    // With a null first argument, the form string is built from params alone and
                    // sent alongside the same params map.
                    String form = StringUtils.encodeParams(null, params);
                    submitCall = askApi.addQuestion(
                            form,
                            requestUrl,
                            params,
                            userInfo.get("tenant"),
                            baseUrl,
                            userInfo.get("timeStamp"),
                            userInfo.get("nonce"),
                            userInfo.get("version"),
                            userInfo.get("UserAgent")
                    );
                    submitCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            callback.onFailure("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response != null && response.isSuccessful()) {
                                callback.onSuccess(response.body().toString());
                            } else {
                                onFailure(call, null);
                            }
                        }
                    });
                } catch (GeneralSecurityException e) {
                    // If signing throws, only the stack trace is printed. The caller's callback
                    // then receives neither onSuccess nor onFailure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * The signature sent is computed here from the site id, uid and aid. type becomes its decimal
     * text, so 1 becomes "1". Any exception returns null instead of a map.
     */
    private HashMap buildFollowParams(String uid, String aid, String sign, int type) {

        try {
            String resultSign = SignUtils.sign("YOUR_SIGN_KEY", "YOUR_SITE_ID" + uid + aid);
            HashMap hashMap = new HashMap<>();
            hashMap.put("sid", "YOUR_SITE_ID");
            hashMap.put("aid", aid);
            hashMap.put("uid", uid);
            hashMap.put("sign", resultSign);
            hashMap.put("type", type + "");
            Logger.debug("getFollowAskHashMap", "getFollowAskHashMap-hashMap:" + hashMap);
            return hashMap;
        } catch (Exception e) {
            return null;
        }
    }

    private String getFollowUrl() {
        return "https://h5.portal.example/api/submitQuaneRioPlusFollow";
    }

    /**
     * followStatus is sent as type and passed back with the result. On failure the view receives
     * "" with the same status, while an empty success body produces no view call.
     */
    public void followAsk(final String uid, final String aid, final String sign, final int followStatus) {
        HttpClient.getInstance().post(
                getFollowUrl(),
                buildFollowParams(uid, aid, sign, followStatus),
                new ResponseCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String data) {
                        if (view != null && !StringUtils.isEmpty((data))) {
                            view.followResult(data, followStatus);
                        }
                    }

                    @Override
                    public void onFailure(String data) {
                        if (view != null) {
                            view.followResult("", followStatus);
                        }
                    }
                });
    }

}
