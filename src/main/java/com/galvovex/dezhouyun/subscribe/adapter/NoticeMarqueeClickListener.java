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
    final NoticeColumn column;

    NoticeMarqueeClickListener(SubAdapter subAdapter, NoticeColumn column) {
        this.adapter = subAdapter;
        this.column = column;
    }

    @Override
    public void onItemClick(int position) {
        // The item goes through Gson JSON to become a map; if parseItemMap returns null, the click
        // opens nothing.
        HashMap map = this.adapter.parseItemMap(new Gson().toJson(this.column.getList().get(position)));
        if (map != null) {
            map.put("isQuick", "true");
            this.adapter.openNewsItem(null, map);
        }
    }
}
