/*
 * Opens the column of the first entry in a ranking list. Unless ClickGuard flags a fast click, it
 * passes the entry's column ID as text, its column name, the source, the lv1_img view and an empty
 * string to ColumnNavigator.openColumn.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.audio.bean.AudioArticleBean;
import com.galvovex.dezhouyun.common.ColumnNavigator;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderSubMarkRankingClass.ViewHolderSubMarkRanking;

import java.util.List;

import z4.ClickGuard;

class RankingTop1ClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final List items;
    final String source;
    final ViewHolderSubMarkRanking holder;

    RankingTop1ClickListener(SubAdapter subAdapter, List items, String source, ViewHolderSubMarkRanking holder) {
        this.adapter = subAdapter;
        this.items = items;
        this.source = source;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!ClickGuard.isFastClick()) {
            // Items must be AudioArticleBean with at least one entry; the "" + prefix turns an ID
            // such as 42 into "42".
            ColumnNavigator.openColumn(this.adapter.activity, this.adapter.context, "" + ((AudioArticleBean)this.items.get(0)).getColumnID(), ((AudioArticleBean)this.items.get(0)).getColumnName(), this.source, this.holder.lv1_img, "");
        }
    }
}
