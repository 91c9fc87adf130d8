package com.galvovex.dezhouyun.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galvovex.dezhouyun.util.StartupChecker;

import db.DatabaseHelper;

/**
 * 点赞数据的 ContentProvider，数据存放在 priselib 表中。
 */
public class PriseProvider extends ContentProvider {

    /**
     * There is no UriMatcher here; every URI addresses the priselib table as a whole.
     */
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public static final Uri CONTENT_URI = Uri.parse("content://com.galvovex.dezhouyun.provider.priseprovider/priselib");

    public PriseProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Implement this to handle requests to delete one or more rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // TODO: Implement this to handle requests for the MIME type of the data
        // at the given URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The database is opened lazily when onCreate ran before startup was ready.
        if(StartupChecker.isReady(getContext())) {
            if(database==null) {
                dbHelper = new DatabaseHelper(getContext());
                database = dbHelper.getWritableDatabase();
            }
        }else {
            return null;
        }
        // Values go to the table as given, with no defaults added. Once the database is open, the
        // argument URI is returned whether or not the insert succeeded.
        database.insert("priselib", null, values);
        return uri;
    }

    @Override
    public boolean onCreate() {
        // A false return defers opening the database to the first insert or query.
        if(StartupChecker.isReady(getContext())) {
            dbHelper = new DatabaseHelper(getContext());
            database = dbHelper.getWritableDatabase();
        }else {
            return false;
        }
        return database==null?false:true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if(StartupChecker.isReady(getContext())) {
            if(database==null) {
                dbHelper = new DatabaseHelper(getContext());
                database = dbHelper.getWritableDatabase();
            }
        }else {
            return null;
        }
        // No sort order is passed, so row order is whatever SQLite yields, and no notification URI
        // is set on the cursor.
        return database.query("priselib", projection, selection, selectionArgs,null, null, null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // TODO: Implement this to handle requests to update one or more rows.
        return 0;
    }
}
