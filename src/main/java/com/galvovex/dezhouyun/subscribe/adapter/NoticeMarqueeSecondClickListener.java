package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.bean.NoticeColumn;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Opens notice index 1 as a news item, so the list needs at least two entries.
 */
class NoticeMarqueeSecondClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final NoticeColumn val$column;

    NoticeMarqueeSecondClickListener(SubAdapter subAdapter, NoticeColumn noticeColumn) {
        this.adapter = subAdapter;
        this.val$column = noticeColumn;
    }

    @Override
    public void onClick(View view) {
        // The item is converted through Gson into a map; if parseItemMap returns null, nothing opens.
        String string = new Gson().toJson((Object)this.val$column.getList().get(1));
        HashMap map = this.adapter.parseItemMap(string);
        if (map != null) {
            map.put("isQuick", "true");
            this.adapter.openNewsItem(null, map);
        }
    }
}
