/*
 * Consumes clicks without acting: onClick is empty and the stored adapter is never read.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final SubAdapter subAdapter;

    EmptyClickListener(SubAdapter subAdapter) {
        this.subAdapter = subAdapter;
    }

    @Override
    public void onClick(View v) {
    }
}
