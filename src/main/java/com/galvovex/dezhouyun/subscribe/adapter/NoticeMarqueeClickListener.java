package com.galvovex.dezhouyun.subscribe.adapter;

import com.galvovex.dezhouyun.bean.NoticeColumn;
import com.galvovex.dezhouyun.widget.MarqueeView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Opens the notice at the marquee's clicked index as a news item.
 */
class NoticeMarqueeClickListener
        implements MarqueeView.OnItemClickListener {
    final SubAdapter adapter;
    final NoticeColumn val$column;

    NoticeMarqueeClickListener(SubAdapter subAdapter, NoticeColumn noticeColumn) {
        this.adapter = subAdapter;
        this.val$column = noticeColumn;
    }

    @Override
    public void onItemClick(int n) {
        // The item goes through Gson JSON to become a map; if parseItemMap returns null, the click
        // opens nothing.
        String string = new Gson().toJson((Object)this.val$column.getList().get(n));
        HashMap map = this.adapter.parseItemMap(string);
        if (map != null) {
            map.put("isQuick", "true");
            this.adapter.openNewsItem(null, map);
        }
    }
}
