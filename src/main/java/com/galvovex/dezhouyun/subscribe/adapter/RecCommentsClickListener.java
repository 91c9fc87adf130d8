package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.bean.RecCommentsBean;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderRecCommentsClass.ViewHolderRecComments;

import java.util.HashMap;
import java.util.List;

/**
 * Opens the article whose comment is currently shown in the recommended-comments flipper.
 */
class RecCommentsClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final List val$items;
    final ViewHolderRecComments val$holder;
    final int val$position;

    RecCommentsClickListener(SubAdapter subAdapter, List list, ViewHolderRecComments viewHolderRecComments, int i) {
        this.adapter = subAdapter;
        this.val$items = list;
        this.val$holder = viewHolderRecComments;
        this.val$position = i;
    }

    @Override
    public void onClick(View view) {
        // A null or empty list makes the click do nothing.
        if (this.val$items == null || this.val$items.size() <= 0) return;
        // The flipper's displayed child index is also used as the list index, so flipper children
        // and items must stay in the same order.
        int n = this.val$holder.rec_comments_flipper_1.getDisplayedChild();
        // Values are stored as strings; concatenating with "" turns a null field into "null".
        final HashMap map = new HashMap<>();
        map.put("fileID", "" + ((RecCommentsBean)this.val$items.get(n)).getFileID());
        map.put("title", "" + ((RecCommentsBean)this.val$items.get(n)).getTitle());
        map.put("countPraise", "" + ((RecCommentsBean)this.val$items.get(n)).getCountPraise());
        map.put("articleType", "" + ((RecCommentsBean)this.val$items.get(n)).getArticleType());
        map.put("discussClosed", "" + ((RecCommentsBean)this.val$items.get(n)).getDiscussClosed());
        map.put("columnID", "" + ((RecCommentsBean)this.val$items.get(n)).getColumnID());
        map.put("fileID", "" + ((RecCommentsBean)this.val$items.get(n)).getFileID());
        map.put("column_id", "" + ((RecCommentsBean)this.val$items.get(n)).getColumnID());
        // The clicked map and adapter position are stored on the adapter, and the fragment flag is
        // set, before the article opens.
        this.adapter.setClickedItem(map);
        this.adapter.setClickedPosition(this.val$position);
        NewsViewPagerFragment.isItemClicked = true;
        this.adapter.openNewsItem(null, map);
    }
}
