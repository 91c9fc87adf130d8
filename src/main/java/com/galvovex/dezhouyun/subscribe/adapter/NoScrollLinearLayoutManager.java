/*
 * Linear layout manager for adapter lists that must not scroll vertically on their own.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class NoScrollLinearLayoutManager extends LinearLayoutManager {
    final SubAdapter subAdapter;

    NoScrollLinearLayoutManager(SubAdapter subAdapter, Context context) {
        super(context);
        this.subAdapter = subAdapter;
    }

    /**
     * RecyclerView asks this before scrolling vertically; false turns that off.
     */
    @Override
    public boolean canScrollVertically() {
        //禁止滑动
        return false;
    }
}
