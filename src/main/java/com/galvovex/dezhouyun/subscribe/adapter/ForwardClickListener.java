package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

/**
 * Forwards a click to another view so that view's handler runs.
 */
class ForwardClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final View val$view;

    ForwardClickListener(SubAdapter subAdapter, View view) {
        this.adapter = subAdapter;
        this.val$view = view;
    }

    @Override
    public void onClick(View view) {
        this.val$view.performClick();
    }
}
