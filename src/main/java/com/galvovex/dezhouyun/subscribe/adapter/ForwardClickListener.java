/*
 * Passes a tap on to another view by calling performClick on the view given at construction, so
 * that view's own handler runs.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

class ForwardClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final View view;

    ForwardClickListener(SubAdapter subAdapter, View view) {
        this.adapter = subAdapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.view.performClick();
    }
}
