/*
 * A single callback that hands the loaded list of the user's own questions from
 * MyQuaneRioPresenter to the screen.
 */
package askviews;

import com.galvovex.dezhouyun.quanerioPlus.bean.MyQuaneRioQuestionBean;

import java.util.List;

/**
 * The user's own questions as MyQuaneRioPresenter feeds them.
 */
public interface MyQuaneRioQuestionsView {
    void getMyQuaneRioQuestionList(List<MyQuaneRioQuestionBean.ListEntity> list);
}
