/*
 * Subclasses the com.tencent.smtt WebView with the code and XML constructors only, so it can be
 * inflated from layouts and otherwise behaves as that WebView.
 */
package com.galvovex.dezhouyun.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's X5 web view of its web pages.
 */
public class ScrollWebViewX5 extends WebView {
    public ScrollWebViewX5(Context context) {
        super(context);
    }

    public ScrollWebViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
