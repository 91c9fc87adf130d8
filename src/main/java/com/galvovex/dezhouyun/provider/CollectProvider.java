/*
 * Serves the favorites table collectlib through the ContentProvider interface, with one URI for
 * the whole table and one for a single row addressed by its numeric _id. Every data call first
 * asks StartupChecker.isReady and, if that passes, opens the writable database through
 * DatabaseHelper unless onCreate or an earlier call already did. When the check fails, delete and
 * update return 0 and insert and query return null without touching the database. Insert fills in
 * defaults for missing columns, and delete, insert and update send change notifications so that
 * cursors from query, which are registered on the request URI, can refresh.
 */
package com.galvovex.dezhouyun.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.galvovex.dezhouyun.util.StartupChecker;

import db.DatabaseHelper;

/**
 * 收藏数据的 ContentProvider，数据存放在 collectlib 表中。
 */
public class CollectProvider extends ContentProvider {

    /**
     * Set by onCreate, or lazily by the first call whose readiness check passes. It stays null
     * until then and is reused by all later calls.
     */
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Table URI. Insert appends the new row id to it to build the URI it returns.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.galvovex.dezhouyun.provider.collectprovider/collectlib");

    // 自定义Matcher,用于匹配传进来的Uri中的操作模式
    private static final UriMatcher URI_MATCHER;

    // 如果URL匹配成功, 则返回一个代表匹配成功的code
    private static final int COLLECTLIBS = 1;
    /**
     * Code for "collectlib/#", where # matches one numeric path segment, so .../collectlib/7 maps
     * here and .../collectlib/abc matches nothing.
     */
    private static final int COLLECTLIB_ID = 2;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.galvovex.dezhouyun.provider.collectprovider", "collectlib", COLLECTLIBS);
        URI_MATCHER.addURI("com.galvovex.dezhouyun.provider.collectprovider", "collectlib/#", COLLECTLIB_ID);
    }


    public CollectProvider() {
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // While the readiness check fails, nothing is deleted and 0 is returned. Once the database
        // is open, later calls reuse it.
        if(StartupChecker.isReady(getContext())) {
            if(database==null) {
                dbHelper = new DatabaseHelper(getContext());
                database = dbHelper.getWritableDatabase();
            }
        }else {
            return 0;
        }

        int delCount = 0;
        switch (URI_MATCHER.match(uri)) {
            case COLLECTLIBS:
                delCount = database.delete("collectlib", selection, selectionArgs);
                break;
            case COLLECTLIB_ID:
                // Segment 0 is "collectlib" and segment 1 is the id, so .../collectlib/7 yields
                // "7".
                String idStr = uri.getPathSegments().get(1);
                // The caller's selection is wrapped in parentheses so an OR inside it stays bound
                // to the id, e.g. "_id=7 AND (COLLECT_URL=? OR COLLECT_NEWSID=?)". The
                // selectionArgs still line up with the ? marks because the id is written into the
                // text.
                String where = "_id" + "=" + idStr
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : "");
                delCount = database.delete("collectlib", where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Sent for the request URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return delCount;
    }

    @Override
    public String getType(Uri uri) {
        // Unlike the data methods, a failed readiness check does not return early here, so the
        // MIME type is still reported from the URI alone.
        if(StartupChecker.isReady(getContext())) {
            if(database==null) {
                dbHelper = new DatabaseHelper(getContext());
                database = dbHelper.getWritableDatabase();
            }
        }
        switch (URI_MATCHER.match(uri)) {
            case COLLECTLIBS:
                return "vnd.android.cursor.dir/vnd.founder.collect";
            case COLLECTLIB_ID:
                return "vnd.android.cursor.item/vnd.founder.collect";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if(StartupChecker.isReady(getContext())) {
            if(database==null) {
                dbHelper = new DatabaseHelper(getContext());
                database = dbHelper.getWritableDatabase();
            }
        }else {
            return null;
        }
        // 只能插入到表的 Uri 上
        if(URI_MATCHER.match(uri)!=COLLECTLIBS){
            // Both row URIs and unmatched URIs end here, after the readiness check has passed.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues value;
        // Working on a copy leaves the caller's ContentValues unchanged while the defaults below
        // are added. A null argument becomes an empty set that is then filled entirely with
        // defaults.
        if(values!=null){
            value = new ContentValues(values);
        }else{
            value = new ContentValues();
        }
        // One timestamp in milliseconds, used only when the caller gave no COLLECT_TIME.
        Long now = Long.valueOf(System.currentTimeMillis());

        // Each missing column gets a default: empty text for the string columns and 0 for
        // COLLECT_NEWSID, COLLECT_ATTID and COLLECT_SOURCE. Keys the caller supplied are kept as
        // given, even when set to null.
        if (!value.containsKey("COLLECT_TITLE")){
            value.put("COLLECT_TITLE", "");
        }
        if (!value.containsKey("COLLECT_ABSTRACT")){
            value.put("COLLECT_ABSTRACT", "");
        }
        if (!value.containsKey("COLLECT_ICON")){
            value.put("COLLECT_ICON", "");
        }
        if (!value.containsKey("COLLECT_MIDDLE")){
            value.put("COLLECT_MIDDLE", "");
        }
        if (!value.containsKey("COLLECT_URL")){
            value.put("COLLECT_URL", "");
        }
        if (!value.containsKey("COLLECT_TIME")){
            value.put("COLLECT_TIME", now);
        }
        if (!value.containsKey("COLLECT_NEWSID")){
            value.put("COLLECT_NEWSID", 0);
        }
        if (!value.containsKey("COLLECT_SHARE_URL")){
            value.put("COLLECT_SHARE_URL", "");
        }
        if (!value.containsKey("COLLECT_ATTID")){
            value.put("COLLECT_ATTID", 0);
        }
        if (!value.containsKey("COLLECT_SOURCE")){
            value.put("COLLECT_SOURCE", 0);
        }

        // SQLiteDatabase.insert returns -1 on failure, which the rowId > 0 test turns into a null
        // result with no notification.
        long rowId = database.insert("collectlib", null, value);

        Uri appliedUri = null;
        if (rowId > 0) {
            // For rowId 12 this gives .../collectlib/12, which is both the notified URI and the
            // return value.
            appliedUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(appliedUri, null);
        }
        return appliedUri;
    }

    @Override
    public boolean onCreate() {
        // Opens the database eagerly when ready. Returning false reports that startup did not
        // finish, and each later call retries the open behind its own readiness check.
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
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("collectlib");

        // If this is a row query, limit the result set to the passed in row.
        switch (URI_MATCHER.match(uri)) {
            // Only the row URI adds a filter. The table URI and any unmatched URI fall to default
            // and read the whole table.
            case COLLECTLIB_ID:
                String rowID = uri.getPathSegments().get(1);
                // SQLiteQueryBuilder combines this fragment with the caller's selection using AND,
                // so .../collectlib/7 with "COLLECT_SOURCE=1" returns row 7 only if its source is
                // 1.
                qb.appendWhere("_id" + "=" + rowID);
                break;
            default:
                break;
        }
        // If no sort order is specified sort by _id
        String orderBy;

        if (TextUtils.isEmpty(sortOrder)) {
            // Without a caller-supplied order, rows come back in ascending _id order.
            orderBy = "_id";
        } else {
            orderBy = sortOrder;
        }
        // Apply the query to the underlying database.
        Cursor c = qb.query(database, projection, selection,
                selectionArgs, null, null, orderBy);
        // Register the contexts ContentResolver to be notified if
        // the cursor result set changes.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // Return a cursor to the query result.
        return c;
    }
    //根据id值更新，常用uri匹配。
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Uses the same guard as delete: 0 is returned while not ready, and the database is opened
        // once.
        if(StartupChecker.isReady(getContext())) {
            if(database==null) {
                dbHelper = new DatabaseHelper(getContext());
                database = dbHelper.getWritableDatabase();
            }
        }else {
            return 0;
        }
        int updateCount = 0;
        switch (URI_MATCHER.match(uri)) {
            case COLLECTLIBS:
                // The values go to the table as given. Unlike insert, no defaults are added here.
                updateCount = database.update("collectlib", values, selection,
                        selectionArgs);
                break;
            case COLLECTLIB_ID:
                String idStr = uri.getPathSegments().get(1);
                // Scoped to the id exactly as in delete, with the caller's selection parenthesised
                // after "AND".
                String where = "_id" + "=" + idStr
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : "");
                updateCount = database.update("collectlib", values, where,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Notifies the request URI whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return updateCount;
    }
}
