/*
 * A single callback through which QuaneRioDetailPresenter delivers a question's list entry,
 * together with its detail bean, to the screen.
 */
package askviews;

import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioQuestionDetailBean;

/**
 * One question's detail as QuaneRioDetailPresenter feeds it; both are null when the load failed.
 */
public interface QuaneRioDetailView {
    void getQuaneRioPlusQuestionDetail(QuaneRioPlusQuestListResponse.ListEntity entity, QuaneRioQuestionDetailBean detail);
}
