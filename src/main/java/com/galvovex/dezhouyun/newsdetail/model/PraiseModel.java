/*
 * Records praised articles on the device through PriseProvider and answers whether an id was
 * praised. Its package-private hasRow and resolver are shared with CollectModel. All access goes
 * through the application context's ContentResolver, so no activity is needed.
 */
package com.galvovex.dezhouyun.newsdetail.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.provider.PriseProvider;

/**
 * The praised articles kept on the device, through PriseProvider (table priselib).
 */
public class PraiseModel {
    private static PraiseModel instance;

    public static synchronized PraiseModel getInstance() {
        if (instance == null) {
            instance = new PraiseModel();
        }
        return instance;
    }

    public boolean isPraised(String newsId) {
        return hasRow(PriseProvider.CONTENT_URI, "PRISE_NEWSID", newsId);
    }

    /** Whether the provider at uri holds a row whose column is the news id. */
    static boolean hasRow(Uri uri, String column, String newsId) {
        // Only _id is asked for, since just the row count matters.
        Cursor cursor = resolver().query(uri, new String[]{"_id"}, column + "=?", new String[]{newsId}, null);
        // A null cursor is read as not found.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            // Closed in finally, so the cursor is released even if getCount throws.
            cursor.close();
        }
    }

    public void addPraise(String newsId) {
        ContentValues values = new ContentValues();
        values.put("PRISE_NEWSID", newsId);
        // Stores the praise time in milliseconds since the epoch.
        values.put("PRISE_TIME", System.currentTimeMillis());
        resolver().insert(PriseProvider.CONTENT_URI, values);
    }

    static ContentResolver resolver() {
        return ReaderApplication.applicationContext.getContentResolver();
    }
}
