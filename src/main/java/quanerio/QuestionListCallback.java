/*
 * Handles the signed question-list response. It reads paging fields from the JSON body,
 * re-requests an empty page through the presenter, and otherwise delivers the parsed list to the
 * view. Transport errors, non-success statuses, empty bodies and thrown exceptions all end in
 * loader.showFailure with an empty message.
 */
package quanerio;

import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.dezhouyun.util.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class QuestionListCallback implements Callback {
    final QuestionListLoader loader;

    QuestionListCallback(QuestionListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        loader.showFailure("");
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response != null && response.isSuccessful()) {
                String answerList = response.body().toString();
                if (!StringUtils.isEmpty(answerList) && answerList != null && answerList.length() > 0) {
                    JSONObject questionObject = new JSONObject(answerList);
                    // Missing keys default to haveMore true and to -1 for rowNumber and
                    // lastFileID. A -1 fails the > 0 tests below, so no retry happens.
                    boolean isLoadMore = questionObject.optBoolean("haveMore", true);
                    int total = questionObject.optInt("rowNumber", -1);
                    int lastID = questionObject.optInt("lastFileID", -1);
                    // When the view is gone, the parsed data is dropped and pageRetryCount is left
                    // unchanged.
                    if (loader.presenter.view != null) {
                        QuaneRioPlusQuestListResponse result
                                = QuaneRioPlusQuestListResponse.objectFromData(answerList);
                        // An empty page while the server still reports more rows is requested again, at most three times
                        if (loader.presenter.pageRetryCount < 3 && isLoadMore && total > 0 && lastID > 0 && result != null && result.getList().size() == 0) {
                            // The same ask id, uid and page are requested again, and the counter
                            // is bumped. With counts 0, 1 and 2 a retry is issued; at 3 the empty
                            // page is delivered and the count resets.
                            loader.presenter.loadQuestionList(loader.askId, loader.uid, loader.pageNum);
                            loader.presenter.pageRetryCount += 1;
                        } else {
                            loader.presenter.pageRetryCount = 0;
                            loader.presenter.view.getQuaneRioPlusQuestionListData(isLoadMore, total,
                                    lastID, result);
                        }
                    }
                } else {
                    loader.showFailure("");
                }
            } else {
                // A non-success or null response goes through the same path as a transport
                // failure.
                onFailure(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loader.showFailure("");
        }
    }
}
