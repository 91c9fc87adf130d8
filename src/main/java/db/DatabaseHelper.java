/*
 * Creates three tables in one version-1 SQLite file; each row is keyed by an auto-increment _id,
 * and times are stored in INTEGER columns. The schema is written only when the file is first
 * created.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: favourites (collectlib), read news (newsreadlib) and praised items
 * (priselib), served by CollectProvider, NewsReadProvider and PriseProvider.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dezhouyun.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated run harmless on a file that already has the tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS collectlib (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " COLLECT_TITLE TEXT, COLLECT_ABSTRACT TEXT, COLLECT_ICON TEXT, COLLECT_MIDDLE TEXT,"
                + " COLLECT_URL TEXT, COLLECT_TIME INTEGER, COLLECT_NEWSID INTEGER, COLLECT_SHARE_URL TEXT,"
                + " COLLECT_ATTID INTEGER, COLLECT_SOURCE INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS newsreadlib (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " NEWS_READ_ID INTEGER, NEWS_READ_TIME INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS priselib (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " PRISE_NEWSID INTEGER, PRISE_TIME INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
