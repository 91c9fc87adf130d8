/*
 * Keeps its own copy of the entries and a current index. setItems resets to the first entry,
 * notifyScroll advances with wrap-around, and the click listener reports the index being shown.
 * Callers drive the rotation by calling notifyScroll themselves.
 */
package com.galvovex.dezhouyun.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its entries at a time; notifyScroll moves on to the next one (after the last, the
 * first again). A click reports the index of the entry shown.
 */
public class MarqueeView extends AppCompatTextView {
    private final List<String> items = new ArrayList<>();
    private int position;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> texts) {
        items.clear();
        // Copying rather than keeping the caller's list means later changes to that list do not
        // alter the entries shown.
        items.addAll(texts);
        position = 0;
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void notifyScroll() {
        if (items.isEmpty()) {
            return;
        }
        // With 3 entries the index runs 0, 1, 2, 0; the empty check above avoids a remainder by
        // zero.
        position = (position + 1) % items.size();
        setText(items.get(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        setOnClickListener(v -> {
            if (onItemClickListener != null && !items.isEmpty()) {
                onItemClickListener.onItemClick(position);
            }
        });
    }
}
