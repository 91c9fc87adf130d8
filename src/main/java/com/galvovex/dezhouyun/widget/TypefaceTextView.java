/*
 * An AppCompatTextView with only the two standard constructors, one for inflating from layout XML
 * and one for creating it in code; it adds no behaviour of its own.
 */
package com.galvovex.dezhouyun.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, used in layouts and built in code like a TextView.
 */
public class TypefaceTextView extends AppCompatTextView {

    public TypefaceTextView(Context context) {
        super(context);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
