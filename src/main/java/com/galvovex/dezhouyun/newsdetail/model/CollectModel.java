/*
 * Keeps the device's list of collected articles through CollectProvider, reusing PraiseModel's
 * helpers for the query and the content resolver. A shared instance is made lazily under the class
 * lock.
 */
package com.galvovex.dezhouyun.newsdetail.model;

import android.content.ContentValues;

import com.galvovex.dezhouyun.provider.CollectProvider;

/**
 * The favourites kept on the device, through CollectProvider (table collectlib).
 */
public class CollectModel {
    private static CollectModel instance;

    public static synchronized CollectModel getInstance() {
        if (instance == null) {
            instance = new CollectModel();
        }
        return instance;
    }

    public boolean isCollected(String newsId) {
        // True when at least one row has this news id in COLLECT_NEWSID.
        return PraiseModel.hasRow(CollectProvider.CONTENT_URI, "COLLECT_NEWSID", newsId);
    }

    public void collect(String newsId, String title, String abstractText, String icon, String url) {
        ContentValues values = new ContentValues();
        values.put("COLLECT_NEWSID", newsId);
        values.put("COLLECT_TITLE", title);
        values.put("COLLECT_ABSTRACT", abstractText);
        values.put("COLLECT_ICON", icon);
        values.put("COLLECT_URL", url);
        PraiseModel.resolver().insert(CollectProvider.CONTENT_URI, values);
    }

    public void uncollect(String newsId) {
        // Deletes every row with this news id, so one call clears any duplicates.
        PraiseModel.resolver().delete(CollectProvider.CONTENT_URI, "COLLECT_NEWSID=?", new String[]{newsId});
    }
}
