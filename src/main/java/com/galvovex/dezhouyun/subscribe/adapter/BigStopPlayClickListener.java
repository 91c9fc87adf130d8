/*
 * Forwards a tap on a big video card to the holder's controller_stop_play2 view, but only for
 * listeners built with shouldStop true.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

import com.galvovex.dezhouyun.subscribe.holder.ViewHolderBigClass.ViewHolderBig;

class BigStopPlayClickListener implements View.OnClickListener {
    final SubAdapter subAdapter;
    final boolean shouldStop;
    final ViewHolderBig holder;

    BigStopPlayClickListener(SubAdapter subAdapter, boolean shouldStop, ViewHolderBig holder) {
        this.subAdapter = subAdapter;
        this.shouldStop = shouldStop;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (shouldStop) {
            // performClick runs whatever click listener controller_stop_play2 has, as if the user
            // had tapped it.
            holder.controller_stop_play2.performClick();
        }
    }
}
