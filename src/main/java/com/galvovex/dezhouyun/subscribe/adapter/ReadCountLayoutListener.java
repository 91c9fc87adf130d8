/*
 * After layout, keeps the read count and tag of a normal news row clear of the living-time text by
 * comparing view edges. Either is hidden when it reaches that text's left edge. Otherwise the read
 * count may be shown again.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

import com.galvovex.dezhouyun.subscribe.holder.ViewHolderNomalClass.ViewHolderNomal;
import com.galvovex.dezhouyun.util.StringUtils;

class ReadCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SubAdapter subAdapter;
    final ViewHolderNomal holder;
    final int position;
    final String tagText;
    final String readCountText;

    ReadCountLayoutListener(SubAdapter subAdapter, ViewHolderNomal holder, int position, String tagText, String readCountText) {
        this.subAdapter = subAdapter;
        this.holder = holder;
        this.position = position;
        this.tagText = tagText;
        this.readCountText = readCountText;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself from tvNewsItemType's observer so the check runs once per registration; a
        // position past the end of dataList stops it.
        holder.tvNewsItemType.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (position >= subAdapter.dataList.size()) {
            return;
        }

        //不用分析布局了，判断文章标签内容是否显示不开，
        int readcountright = holder.tvReadCount.getRight();
        // Edges are taken with getRight and getLeft, so they are positions within each view's
        // parent.
        int tvLabelRight = holder.tvNewsItemTag.getRight();
        //是否显示读数,放到底部和标签区共用底部左边的部分
        int livingTmieleft = holder.tvNewsItemLivingTime.getLeft();

        // Example: a read count right edge of 300 and a living-time left edge of 280 give 300 >=
        // 280, so the read count is hidden. A tag whose right edge is 200 then stays, and is shown
        // only if tagText is non-empty.
        if (readcountright >= livingTmieleft) {
            holder.tvReadCount.setVisibility(View.GONE);
            if (tvLabelRight >= livingTmieleft) {
                holder.tvNewsItemTag.setVisibility(View.GONE);
            } else {
                if (!StringUtils.isEmpty(tagText)) {
                    holder.tvNewsItemTag.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The read count is made visible only when showReadCountWhenOverflow is set and
            // readCountText is non-null; otherwise its visibility is left unchanged.
            if (subAdapter.showReadCountWhenOverflow && readCountText != null) {//readcount Tag也放到底部显示
                holder.tvReadCount.setVisibility(View.VISIBLE);
            }
        }
    }
}
