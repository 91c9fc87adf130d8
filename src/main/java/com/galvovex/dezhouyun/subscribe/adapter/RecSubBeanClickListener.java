/*
 * Opens the rank column for a recommended subscription entry, using columnID and recName from the
 * map and the bean's rank ID.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.bean.RecSubColumn;
import com.galvovex.dezhouyun.common.ColumnNavigator;
import com.galvovex.dezhouyun.util.StringUtils;

import java.util.HashMap;

import z4.ClickGuard;

class RecSubBeanClickListener implements View.OnClickListener {
    final SubAdapter subAdapter;
    final HashMap map;
    final RecSubColumn.RecSubsPhaseInfoBean bean;

    RecSubBeanClickListener(SubAdapter subAdapter, HashMap map, RecSubColumn.RecSubsPhaseInfoBean bean) {
        this.subAdapter = subAdapter;
        this.map = map;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Repeat taps that ClickGuard judges too fast are dropped.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // Nothing opens when columnID is empty or the bean is null.
        if (StringUtils.isEmpty((String) map.get("columnID"))) return;
        if (bean == null) return;

        // The rank ID is passed in its string form through concatenation with "".
        ColumnNavigator.openRankColumn(subAdapter.context, (String) map.get("columnID"), (String) map.get("recName"), bean.getRankID() + "");
    }
}
