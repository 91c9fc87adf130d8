/*
 * Relays a click: onClick ignores the clicked view and calls performClick on the stored target.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

/**
 * 自动调用点击
 */
class ViewClickDispatcher implements View.OnClickListener {
    final SubAdapter subAdapter;
    final View target;

    ViewClickDispatcher(SubAdapter subAdapter, View target) {
        this.subAdapter = subAdapter;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The target's own click listener runs.
        target.performClick();
    }
}
