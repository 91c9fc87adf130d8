/*
 * Opens the notice entry chosen in a wheel picker as a news item.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import com.galvovex.dezhouyun.bean.NoticeColumn;
import com.google.gson.Gson;

import java.util.HashMap;

import i5.WheelPickerDialog;

class NoticeItemPickListener implements WheelPickerDialog.OnItemPickedListener {
    final SubAdapter subAdapter;
    final NoticeColumn column;

    NoticeItemPickListener(SubAdapter subAdapter, NoticeColumn column) {
        this.subAdapter = subAdapter;
        this.column = column;
    }

    @Override
    public void onItemPicked(int position) {
        // The picked position indexes the column list directly, so picker rows must match list
        // order. The entry becomes a map through Gson JSON, and null is skipped.
        HashMap item = subAdapter.parseItemMap(new Gson().toJson(column.getList().get(position)));
        if (item != null) {
            // The entry is marked as a quick open before openNewsItem handles it.
            item.put("isQuick", "true");
            subAdapter.openNewsItem(null, item);
        }
    }
}
