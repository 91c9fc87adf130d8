package com.galvovex.dezhouyun.newsdetail.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.galvovex.dezhouyun.ReaderApplication;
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
        Cursor cursor = resolver().query(CollectProvider.CONTENT_URI, new String[]{"_id"},
                "COLLECT_NEWSID=?", new String[]{newsId}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public void collect(String newsId, String title, String abstractText, String icon, String url) {
        ContentValues values = new ContentValues();
        values.put("COLLECT_NEWSID", newsId);
        values.put("COLLECT_TITLE", title);
        values.put("COLLECT_ABSTRACT", abstractText);
        values.put("COLLECT_ICON", icon);
        values.put("COLLECT_URL", url);
        resolver().insert(CollectProvider.CONTENT_URI, values);
    }

    public void uncollect(String newsId) {
        resolver().delete(CollectProvider.CONTENT_URI, "COLLECT_NEWSID=?", new String[]{newsId});
    }

    private ContentResolver resolver() {
        return ReaderApplication.applicationContext.getContentResolver();
    }
}
