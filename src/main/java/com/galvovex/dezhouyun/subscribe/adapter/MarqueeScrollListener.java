/*
 * Relays the marquee view's scroll callback to the marquee held by the adapter.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import com.galvovex.dezhouyun.widget.XMarqueeView;

class MarqueeScrollListener implements XMarqueeView.MarqueeScrollCallback {
    final SubAdapter subAdapter;

    MarqueeScrollListener(SubAdapter subAdapter) {
        this.subAdapter = subAdapter;
    }

    @Override
    public void onScroll() {
        // Only marquee is null-checked, so marqueeHolder must already be set.
        if (subAdapter.marqueeHolder.marquee != null) {
            subAdapter.marqueeHolder.marquee.notifyScroll();
        }
    }
}
