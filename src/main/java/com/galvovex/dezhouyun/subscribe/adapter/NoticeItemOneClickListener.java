/*
 * Opens the notice column's second entry, at index 1, as a news item when its view is tapped.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.bean.NoticeColumn;
import com.google.gson.Gson;

import java.util.HashMap;

class NoticeItemOneClickListener implements View.OnClickListener {
    final SubAdapter subAdapter;
    final NoticeColumn column;

    NoticeItemOneClickListener(SubAdapter subAdapter, NoticeColumn column) {
        this.subAdapter = subAdapter;
        this.column = column;
    }

    @Override
    public void onClick(View v) {
        // The column list needs at least two entries, or get(1) throws. The entry is copied into a
        // map through Gson JSON, and a null map opens nothing.
        HashMap item = subAdapter.parseItemMap(new Gson().toJson(column.getList().get(1)));
        if (item != null) {
            // The entry is marked as a quick open before openNewsItem handles it.
            item.put("isQuick", "true");
            subAdapter.openNewsItem(null, item);
        }
    }
}
