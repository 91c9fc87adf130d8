/*
 * The callbacks QuaneRioPresenter drives: showing and hiding the loading state, errors, the
 * column's base info, pages of the question list, and the result of a follow request.
 */
package askbarview;

import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioPlusMainInfoResponse;
import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioPlusQuestListResponse;

/**
 * The ask column screen as QuaneRioPresenter feeds it.
 */
public interface QuaneRioView {
    void showLoading();

    void hideLoading();

    void showError(String msg);

    void getQuaneRioPlusBaseInfo(QuaneRioPlusMainInfoResponse response);

    void getQuaneRioPlusQuestionListData(boolean haveMore, int rowNumber, int lastFileID, QuaneRioPlusQuestListResponse response);

    void followResult(String data, int followStatus);
}
