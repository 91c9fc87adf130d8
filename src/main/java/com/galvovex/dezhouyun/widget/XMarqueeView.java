/*
 * Shows a list of strings one at a time and advances to the next every three seconds. setItems
 * rebuilds the children from scratch and starts automatic flipping only when there is more than
 * one text. Every advance goes through showNext, which tells the callback after the new child is
 * shown.
 */
package com.galvovex.dezhouyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A flipper of short texts that turns to the next one every few seconds and tells its
 * MarqueeScrollCallback after each turn.
 */
public class XMarqueeView extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;
    private MarqueeScrollCallback scrollCallback;

    public interface MarqueeScrollCallback {
        void onScroll();
    }

    public XMarqueeView(Context context) {
        super(context);
    }

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> texts) {
        // Stops first so no flip lands while the children are being replaced.
        stopFlipping();
        removeAllViews();
        for (String text : texts) {
            TextView view = new TextView(getContext());
            view.setText(text);
            addView(view);
        }
        setFlipInterval(FLIP_INTERVAL);
        if (texts.size() > 1) {
            startFlipping();
        }
    }

    public void setScrollCallback(MarqueeScrollCallback callback) {
        scrollCallback = callback;
    }

    @Override
    public void showNext() {
        super.showNext();
        if (scrollCallback != null) {
            scrollCallback.onScroll();
        }
    }
}
