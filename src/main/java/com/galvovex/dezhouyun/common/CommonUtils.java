/*
 * Remembers on the device which article ids have had their read counted, in a private preferences
 * file keyed by the id as text. Call saveArticleCounted once a read is counted, so that isReported
 * returns true for that id afterwards.
 */
package com.galvovex.dezhouyun.common;

import android.content.Context;

/**
 * Small app-wide helpers.
 */
public class CommonUtils {
    private static final String COUNTED = "counted_articles";

    /** Whether the read of this article was already counted on this device. */
    public static boolean isReported(Context context, int id) {
        return context.getSharedPreferences(COUNTED, Context.MODE_PRIVATE).getBoolean(String.valueOf(id), false);
    }

    public static void saveArticleCounted(Context context, int id) {
        // apply writes to disk in the background, but isReported sees the new value at once.
        context.getSharedPreferences(COUNTED, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(id), true).apply();
    }
}
