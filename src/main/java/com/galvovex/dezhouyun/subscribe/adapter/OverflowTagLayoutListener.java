/*
 * Runs after layout to decide, for one normal news row, whether its publish-time and read-count
 * texts stay visible, using measured widths. A text is hidden when its blank area is wider than
 * it. Each decision is stored in the row's dataList map as "true" or "false" under
 * overflow_tag_publish_time and overflow_tag_read_count. A tag that is switched off gets "false".
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

import com.galvovex.dezhouyun.subscribe.holder.ViewHolderNomalClass.ViewHolderNomal;

import java.util.HashMap;

class OverflowTagLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SubAdapter subAdapter;
    final ViewHolderNomal holder;
    final int position;
    final int index;

    OverflowTagLayoutListener(SubAdapter subAdapter, ViewHolderNomal holder, int position, int index) {
        this.subAdapter = subAdapter;
        this.holder = holder;
        this.position = position;
        this.index = index;
    }

    @Override
    public void onGlobalLayout() {
        // Removed from sub_title's observer on the first callback, so the check runs once for each
        // registration.
        holder.sub_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Only position is checked against the list size; the map written below is picked by
        // index.
        if (position < subAdapter.dataList.size()) {
            if (subAdapter.showPublishTimeTag) {
                int publishTime = holder.tvNewsItemPublishTime.getMeasuredWidth();
                int publishTimeBlank = holder.news_item_publish_time_blank.getMeasuredWidth();
                boolean b = publishTimeBlank > publishTime;//time区域是否足够放time tag,如果不够放，则隐藏Time,增加数据
                // Example: a blank of 120 px and a time of 80 px give true, so the time is hidden
                // and "true" is stored. Equal widths give "false" and leave the time as it is.
                if (b) {
                    holder.tvNewsItemPublishTime.setVisibility(View.GONE);
                    ((HashMap) subAdapter.dataList.get(index)).put("overflow_tag_publish_time", "true");
                } else {
                    ((HashMap) subAdapter.dataList.get(index)).put("overflow_tag_publish_time", "false");
                }
            } else {
                ((HashMap) subAdapter.dataList.get(index)).put("overflow_tag_publish_time", "false");
            }

            if (subAdapter.showReadCountTag) {
                int readCount = holder.tvReadCount.getMeasuredWidth();
                int readCountBlank = holder.read_count_blank.getMeasuredWidth();
                boolean b = readCountBlank > readCount;//read区域是否足够放read tag,如果不够放，则隐藏read,增加数据
                // Same rule as the publish time: the read count is hidden only when its blank area
                // is strictly wider.
                if (b) {
                    holder.tvReadCount.setVisibility(View.GONE);
                    ((HashMap) subAdapter.dataList.get(index)).put("overflow_tag_read_count", "true");
                } else {
                    ((HashMap) subAdapter.dataList.get(index)).put("overflow_tag_read_count", "false");
                }
            } else {
                ((HashMap) subAdapter.dataList.get(index)).put("overflow_tag_read_count", "false");
            }

        }
    }
}
