package com.galvovex.dezhouyun.newsdetail.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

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
        Cursor cursor = resolver().query(PriseProvider.CONTENT_URI, new String[]{"_id"},
                "PRISE_NEWSID=?", new String[]{newsId}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public void addPraise(String newsId) {
        ContentValues values = new ContentValues();
        values.put("PRISE_NEWSID", newsId);
        values.put("PRISE_TIME", System.currentTimeMillis());
        resolver().insert(PriseProvider.CONTENT_URI, values);
    }

    private ContentResolver resolver() {
        return ReaderApplication.applicationContext.getContentResolver();
    }
}
