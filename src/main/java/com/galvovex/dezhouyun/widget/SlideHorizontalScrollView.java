/*
 * Blocks user drags while slide is false and leaves programmatic scrolling alone. Both touch hooks
 * then return false, so the view neither takes a gesture from its children nor consumes one it
 * receives.
 */
package com.galvovex.dezhouyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view the user may slide or not (setSlide); code can always scroll it.
 */
public class SlideHorizontalScrollView extends HorizontalScrollView {
    private boolean slide = true;

    public SlideHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With slide false the && short-circuits and the superclass is never called, so it records
        // no drag start for a later move.
        return slide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slide && super.onTouchEvent(ev);
    }
}
