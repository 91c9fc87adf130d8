package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.ViewTreeObserver;

import com.galvovex.dezhouyun.subscribe.holder.ViewHolderNomalClass.ViewHolderNomal;

import java.util.HashMap;

/**
 * One-shot layout listener for a normal news row. It hides labels whose right edge reaches the
 * living-time view and records the result in the row's data map.
 */
class TagOverflowLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final String val$copyrightW;
    final SubAdapter adapter;
    final ViewHolderNomal val$holder;
    final int val$pos;
    final String val$tag;

    TagOverflowLayoutListener(SubAdapter subAdapter, ViewHolderNomal viewHolderNomal, int n, String string, String string2) {
        this.adapter = subAdapter;
        this.val$holder = viewHolderNomal;
        this.val$pos = n;
        this.val$tag = string;
        this.val$copyrightW = string2;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run once per registration instead of on every later
        // layout pass.
        this.val$holder.sub_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The data list may have shrunk since registration; an out-of-range position skips all
        // work.
        if (this.val$pos < this.adapter.dataList.size()) {
            int n = this.val$holder.sub_title.getRight();
            int n2 = this.val$holder.tvReadCount.getRight();
            int n3 = this.val$holder.tvNewsItemTag.getRight();
            int n4 = this.val$holder.tvNewsItemCopyright.getRight();
            // A label counts as overlapping when its right edge is at or past this left edge. For
            // example, right 300 and left 300 hides it.
            int n5 = this.val$holder.tvNewsItemLivingTime.getLeft();
            // hide the labels that would run into the living time and remember it in the item map
            if (!this.adapter.showReadCount) {
                if (this.adapter.showTag) {
                    if (n3 >= n5) {
                        // 8 is View.GONE and 0 is View.VISIBLE; flags are stored as the strings
                        // "true" or "false".
                        this.val$holder.tvNewsItemTag.setVisibility(8);
                        ((HashMap)this.adapter.dataList.get(this.val$pos)).put("overflow_tag_tag_count", "true");
                    } else if (this.val$holder.tvNewsItemTag.getVisibility() != 0 && this.val$tag.length() > 0) {
                        // The tag is shown again only when it has text.
                        this.val$holder.tvNewsItemTag.setVisibility(0);
                        ((HashMap)this.adapter.dataList.get(this.val$pos)).put("overflow_tag_tag_count", "false");
                    }
                } else if ("1".equals(this.val$copyrightW)) {
                    if (n4 >= n5) {
                        this.val$holder.tvNewsItemCopyright.setVisibility(8);
                        ((HashMap)this.adapter.dataList.get(this.val$pos)).put("overflow_tag_copyright_count", "true");
                    } else if (this.val$holder.tvNewsItemCopyright.getVisibility() != 0) {
                        this.val$holder.tvNewsItemCopyright.setVisibility(0);
                        ((HashMap)this.adapter.dataList.get(this.val$pos)).put("overflow_tag_copyright_count", "false");
                    }
                } else {
                    ((HashMap)this.adapter.dataList.get(this.val$pos)).put("overflow_tag_copyright_count", "false");
                }
            } else if (n2 >= n5) {
                // With the read count hidden, the tag is then tested against its own right edge.
                this.val$holder.tvReadCount.setVisibility(8);
                ((HashMap)this.adapter.dataList.get(this.val$pos)).put("overflow_tag_read_count", "true");
                if (n3 >= n5) {
                    this.val$holder.tvNewsItemTag.setVisibility(8);
                    ((HashMap)this.adapter.dataList.get(this.val$pos)).put("overflow_tag_tag_count", "true");
                } else if (this.val$tag.length() > 0) {
                    this.val$holder.tvNewsItemTag.setVisibility(0);
                    ((HashMap)this.adapter.dataList.get(this.val$pos)).put("overflow_tag_tag_count", "false");
                }
            } else if (this.adapter.showReadCount && this.val$holder.tvReadCount.getVisibility() != 0) {
                this.val$holder.tvReadCount.setVisibility(0);
                ((HashMap)this.adapter.dataList.get(this.val$pos)).put("overflow_tag_read_count", "false");
            }
        }
    }
}
