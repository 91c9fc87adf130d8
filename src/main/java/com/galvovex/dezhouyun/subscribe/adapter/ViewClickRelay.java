/*
 * On click, calls performClick on the target view given at construction.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

/**
 * 转发点击事件给目标视图
 */
class ViewClickRelay implements View.OnClickListener {
    final SubAdapter subAdapter;
    final View target;

    ViewClickRelay(SubAdapter subAdapter, View target) {
        this.subAdapter = subAdapter;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Runs the target's click listener.
        target.performClick();
    }
}
