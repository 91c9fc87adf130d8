/*
 * Passes each item map clicked in the vertical sub-news list straight to the adapter's
 * openNewsItem with a null view.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import com.galvovex.dezhouyun.subscribe.ui.SubNewsVerticalList;

import java.util.HashMap;

class VerticalListItemListener
        implements SubNewsVerticalList.OnItemClickListener {
    final SubAdapter adapter;

    VerticalListItemListener(SubAdapter subAdapter) {
        this.adapter = subAdapter;
    }

    @Override
    public void onItemClick(HashMap hashMap) {
        this.adapter.openNewsItem(null, hashMap);
    }
}
