/*
 * Subclasses YouzanBrowser with only the context constructor, so it can be created in code but not
 * inflated from XML.
 */
package com.galvovex.dezhouyun.widget;

import android.content.Context;

import com.youzan.androidsdkx5.YouzanBrowser;

/**
 * The Youzan shop browser as the web column shows it.
 */
public class CustomYouzanBrowser extends YouzanBrowser {
    public CustomYouzanBrowser(Context context) {
        super(context);
    }
}
