/*
 * Opens the notice column's second entry whatever was tapped. The entry is marked with "isQuick"
 * set to "true" and passed to openNewsItem with a null view.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.bean.NoticeColumn;
import com.google.gson.Gson;

import java.util.HashMap;

class NoticeMarqueeSecondClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final NoticeColumn column;

    NoticeMarqueeSecondClickListener(SubAdapter subAdapter, NoticeColumn column) {
        this.adapter = subAdapter;
        this.column = column;
    }

    @Override
    public void onClick(View view) {
        // The item is converted through Gson into a map; if parseItemMap returns null, nothing opens.
        HashMap map = this.adapter.parseItemMap(new Gson().toJson(this.column.getList().get(1)));
        if (map != null) {
            map.put("isQuick", "true");
            this.adapter.openNewsItem(null, map);
        }
    }
}
