/*
 * Opens the notice column's third entry, at index 2, as a news item when tapped.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.bean.NoticeColumn;
import com.google.gson.Gson;

import java.util.HashMap;

class NoticeItemTwoClickListener implements View.OnClickListener {
    final SubAdapter subAdapter;
    final NoticeColumn column;

    NoticeItemTwoClickListener(SubAdapter subAdapter, NoticeColumn column) {
        this.subAdapter = subAdapter;
        this.column = column;
    }

    @Override
    public void onClick(View v) {
        // get(2) needs at least three entries in the list. The Gson round trip produces the map,
        // and a null map opens nothing.
        HashMap item = subAdapter.parseItemMap(new Gson().toJson(column.getList().get(2)));
        if (item != null) {
            // The entry is marked as a quick open before openNewsItem handles it.
            item.put("isQuick", "true");
            subAdapter.openNewsItem(null, item);
        }
    }
}
