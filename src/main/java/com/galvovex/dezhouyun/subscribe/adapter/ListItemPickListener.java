/*
 * Opens the entry picked in an option picker dialog as a news item.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import com.galvovex.dezhouyun.widget.OptionPickerDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

class ListItemPickListener implements OptionPickerDialog.OnOptionPickedListener {
    final SubAdapter subAdapter;
    final List items;

    ListItemPickListener(SubAdapter subAdapter, List items) {
        this.subAdapter = subAdapter;
        this.items = items;
    }

    @Override
    public void onOptionPicked(int position) {
        // The picked object is turned into JSON with Gson and back into a map by parseItemMap. A
        // null map is skipped, and openNewsItem gets null as its first argument.
        HashMap item = subAdapter.parseItemMap(new Gson().toJson(items.get(position)));
        if (item != null) {
            // The entry is marked as a quick open before openNewsItem handles it.
            item.put("isQuick", "true");
            subAdapter.openNewsItem(null, item);
        }
    }
}
