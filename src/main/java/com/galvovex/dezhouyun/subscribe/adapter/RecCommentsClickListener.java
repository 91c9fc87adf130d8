/*
 * Opens whichever recommended comment the flipper is showing at the moment of the tap. The
 * flipper's displayed child index selects a RecCommentsBean, whose fields are copied into a new
 * string map. The adapter records that map and the position as the clicked item,
 * NewsViewPagerFragment.isItemClicked is set, and the map is opened.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.bean.RecCommentsBean;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderRecCommentsClass.ViewHolderRecComments;

import java.util.HashMap;
import java.util.List;

class RecCommentsClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final List items;
    final ViewHolderRecComments holder;
    final int position;

    RecCommentsClickListener(SubAdapter subAdapter, List items, ViewHolderRecComments holder, int position) {
        this.adapter = subAdapter;
        this.items = items;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A null or empty list returns before the flipper is read.
        if (this.items == null || this.items.size() <= 0) return;
        // The displayed child index is used as a list index, so flipper children must line up with
        // items.
        int shown = this.holder.rec_comments_flipper_1.getDisplayedChild();
        final HashMap map = new HashMap<>();
        // Each value is built with "" +, so a null field is stored as the text "null".
        map.put("fileID", "" + ((RecCommentsBean)this.items.get(shown)).getFileID());
        map.put("title", "" + ((RecCommentsBean)this.items.get(shown)).getTitle());
        map.put("countPraise", "" + ((RecCommentsBean)this.items.get(shown)).getCountPraise());
        map.put("articleType", "" + ((RecCommentsBean)this.items.get(shown)).getArticleType());
        map.put("discussClosed", "" + ((RecCommentsBean)this.items.get(shown)).getDiscussClosed());
        map.put("columnID", "" + ((RecCommentsBean)this.items.get(shown)).getColumnID());
        map.put("fileID", "" + ((RecCommentsBean)this.items.get(shown)).getFileID());
        // The column ID is stored under both "columnID" and "column_id".
        map.put("column_id", "" + ((RecCommentsBean)this.items.get(shown)).getColumnID());
        // The clicked item and position are recorded before the item opens.
        this.adapter.setClickedItem(map);
        this.adapter.setClickedPosition(this.position);
        NewsViewPagerFragment.isItemClicked = true;
        this.adapter.openNewsItem(null, map);
    }
}
