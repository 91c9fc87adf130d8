package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

import com.galvovex.dezhouyun.subscribe.holder.ViewHolderNomalClass.ViewHolderNomal;

import java.util.HashMap;

class TagOverflowLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final String copyrightW;
    final SubAdapter adapter;
    final ViewHolderNomal holder;
    final int pos;
    final String tag;

    TagOverflowLayoutListener(SubAdapter subAdapter, ViewHolderNomal holder, int pos, String tag, String copyrightW) {
        this.adapter = subAdapter;
        this.holder = holder;
        this.pos = pos;
        this.tag = tag;
        this.copyrightW = copyrightW;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs once per registration, even though the visibility changes below
        // trigger another layout.
        this.holder.sub_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Guards against the data list having shrunk since this listener was registered.
        if (this.pos < this.adapter.dataList.size()) {
            int titleRight = this.holder.sub_title.getRight();
            int readCountRight = this.holder.tvReadCount.getRight();
            int tagRight = this.holder.tvNewsItemTag.getRight();
            int copyrightRight = this.holder.tvNewsItemCopyright.getRight();
            int livingTimeLeft = this.holder.tvNewsItemLivingTime.getLeft();
            // hide the labels that would run into the living time and remember it in the item map
            if (!this.adapter.showReadCount) {
                // With read count off, only the tag is checked when tags are shown. Example:
                // tagRight 300 and livingTimeLeft 280 hides the tag; 250 shows it again if it is
                // hidden.
                if (this.adapter.showTag) {
                    if (tagRight >= livingTimeLeft) {
                        // Flags are stored as the strings "true" or "false".
                        this.holder.tvNewsItemTag.setVisibility(View.GONE);
                        ((HashMap)this.adapter.dataList.get(this.pos)).put("overflow_tag_tag_count", "true");
                    } else if (this.holder.tvNewsItemTag.getVisibility() != View.VISIBLE && this.tag.length() > 0) {
                        this.holder.tvNewsItemTag.setVisibility(View.VISIBLE);
                        ((HashMap)this.adapter.dataList.get(this.pos)).put("overflow_tag_tag_count", "false");
                    }
                } else if ("1".equals(this.copyrightW)) {
                    if (copyrightRight >= livingTimeLeft) {
                        this.holder.tvNewsItemCopyright.setVisibility(View.GONE);
                        ((HashMap)this.adapter.dataList.get(this.pos)).put("overflow_tag_copyright_count", "true");
                    } else if (this.holder.tvNewsItemCopyright.getVisibility() != View.VISIBLE) {
                        this.holder.tvNewsItemCopyright.setVisibility(View.VISIBLE);
                        ((HashMap)this.adapter.dataList.get(this.pos)).put("overflow_tag_copyright_count", "false");
                    }
                } else {
                    ((HashMap)this.adapter.dataList.get(this.pos)).put("overflow_tag_copyright_count", "false");
                }
            } else if (readCountRight >= livingTimeLeft) {
                this.holder.tvReadCount.setVisibility(View.GONE);
                ((HashMap)this.adapter.dataList.get(this.pos)).put("overflow_tag_read_count", "true");
                if (tagRight >= livingTimeLeft) {
                    this.holder.tvNewsItemTag.setVisibility(View.GONE);
                    ((HashMap)this.adapter.dataList.get(this.pos)).put("overflow_tag_tag_count", "true");
                } else if (this.tag.length() > 0) {
                    this.holder.tvNewsItemTag.setVisibility(View.VISIBLE);
                    ((HashMap)this.adapter.dataList.get(this.pos)).put("overflow_tag_tag_count", "false");
                }
            } else if (this.adapter.showReadCount && this.holder.tvReadCount.getVisibility() != View.VISIBLE) {
                this.holder.tvReadCount.setVisibility(View.VISIBLE);
                ((HashMap)this.adapter.dataList.get(this.pos)).put("overflow_tag_read_count", "false");
            }
        }
    }
}
