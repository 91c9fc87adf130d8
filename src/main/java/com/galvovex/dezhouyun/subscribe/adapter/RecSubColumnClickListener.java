/*
 * Opens a ranking column from a recommended sub-column. The column ID and "recName" come from the
 * map and the rank ID comes from the phase info bean.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.bean.RecSubColumn;
import com.galvovex.dezhouyun.common.ColumnNavigator;
import com.galvovex.dezhouyun.util.StringUtils;

import java.util.HashMap;

import z4.ClickGuard;

class RecSubColumnClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final HashMap map;
    final RecSubColumn.RecSubsPhaseInfoBean rankInfoBean;

    RecSubColumnClickListener(SubAdapter subAdapter, HashMap map, RecSubColumn.RecSubsPhaseInfoBean rankInfoBean) {
        this.adapter = subAdapter;
        this.map = map;
        this.rankInfoBean = rankInfoBean;
    }

    @Override
    public void onClick(View view) {
        // The tap returns early on a fast click, an empty columnID or a null bean, in that order.
        if (ClickGuard.isFastClick()) return;
        if (StringUtils.isEmpty((String)this.map.get("columnID"))) return;
        if (this.rankInfoBean == null) return;
        // The rank ID is turned into text with "" +, so 7 becomes "7".
        ColumnNavigator.openRankColumn(this.adapter.context, (String)this.map.get("columnID"), (String)this.map.get("recName"), "" + this.rankInfoBean.getRankID());
    }
}
