/*
 * Builds and starts the intents for the web page, blocks and column list screens. The methods that
 * take a plain Context add FLAG_ACTIVITY_NEW_TASK when it is not an Activity, because Android
 * needs a new task to start an activity from a non-activity context.
 */
package com.galvovex.dezhouyun.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvovex.dezhouyun.home.ui.newsFragments.NewsColumnListActivity;

/**
 * Opens the app's column and web page screens.
 */
public class ColumnNavigator {
    /** The screen that shows one web page (extras url, columnName or title, isShowShare). */
    static final String WEB_PAGE_SCREEN = "com.galvovex.dezhouyun.home.ui.service.HomeServiceWebViewActivity";

    /** Opens the web page screen with the bundle's url, columnName (or title) and isShowShare. */
    public static void openWebPage(Context context, Bundle bundle) {
        // The copy leaves the caller's bundle unchanged, and a null bundle becomes an empty one.
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        // For example, {title: "News"} gains columnName "News", while a columnName already present
        // is kept.
        if (!extras.containsKey("columnName") && extras.containsKey("title")) {
            extras.putString("columnName", extras.getString("title"));
        }
        Intent intent = new Intent();
        // The screen is named by its class name string, so that name must match the screen's class
        // exactly.
        intent.setComponent(new ComponentName(context.getPackageName(), WEB_PAGE_SCREEN));
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the blocks screen. */
    public static void openBlock(Activity activity) {
        activity.startActivity(new Intent(activity, com.galvovex.dezhouyun.home.ui.BlockActivity.class));
    }

    /**
     * Opens a column's news list screen (the column of a ranking entry); source names the row it
     * was opened from.
     */
    public static void openColumn(Activity activity, Context context, String columnId, String columnName, String source, View sharedView, String extra) {
        // An activity is used when one is given; otherwise the context is used.
        Intent intent = new Intent(activity != null ? activity : context, NewsColumnListActivity.class);
        intent.putExtra("columnID", columnId);
        intent.putExtra("columnName", columnName);
        intent.putExtra("source", source);
        (activity != null ? activity : context).startActivity(intent);
    }

    /** Opens a recommended column's news list screen for its ranking phase rankId. */
    public static void openRankColumn(Context context, String columnId, String recName, String rankId) {
        Intent intent = new Intent(context, NewsColumnListActivity.class);
        intent.putExtra("columnID", columnId);
        intent.putExtra("columnName", recName);
        // rankId travels as a string extra under "rankID".
        intent.putExtra("rankID", rankId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
