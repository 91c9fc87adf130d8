/*
 * A single callback that hands MyQuaneRioPresenter's loaded list of followed ask columns to the
 * screen.
 */
package askviews;

import com.galvovex.dezhouyun.quanerioPlus.bean.MyQuaneRioFollowsBean;

import java.util.List;

/**
 * The ask columns the user follows, as MyQuaneRioPresenter feeds them.
 */
public interface MyQuaneRioFollowsView {
    void getMyQuaneRioFollowsList(List<MyQuaneRioFollowsBean.ListEntity> list);
}
