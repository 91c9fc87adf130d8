/*
 * Serves the newsreadlib table, whose inserted rows carry NEWS_READ_ID and NEWS_READ_TIME, through
 * the ContentProvider interface. One URI addresses the whole table and one addresses a row by
 * numeric _id. Each data call is guarded by StartupChecker.isReady and lazily opens the writable
 * database through DatabaseHelper. Writes notify the ContentResolver, and query registers its
 * cursor on the request URI so it hears those notices.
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

public class NewsReadProvider extends ContentProvider {
	
	/**
	 * Shared by all methods. It stays null until onCreate or a call whose readiness check passes
	 * opens the database.
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.galvovex.dezhouyun.provider.newsreadprovider/newsreadlib");

	// 自定义Matcher,用于匹配传进来的Uri中的操作模式
	private static final UriMatcher URI_MATCHER;

	// 如果URL匹配成功, 则返回一个代表匹配成功的code
	private static final int NEWSREADLIBS = 1;
	/**
	 * Matched by "newsreadlib/#", a single numeric segment after the table name, e.g.
	 * .../newsreadlib/5.
	 */
	private static final int NEWSREADLIB_ID = 2;
			
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.galvovex.dezhouyun.provider.newsreadprovider", "newsreadlib", NEWSREADLIBS);
		URI_MATCHER.addURI("com.galvovex.dezhouyun.provider.newsreadprovider", "newsreadlib/#", NEWSREADLIB_ID);
	}
	
	public NewsReadProvider() {
	} 
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// While the readiness check fails, 0 is returned and no rows are touched.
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
		case NEWSREADLIBS:
			delCount = database.delete("newsreadlib", selection, selectionArgs);
			break;
		case NEWSREADLIB_ID:
			// For .../newsreadlib/5 the segments are "newsreadlib" and "5", so this yields "5".
			String idStr = uri.getPathSegments().get(1);
			// With selection "NEWS_READ_ID=?" this becomes "_id=5 AND (NEWS_READ_ID=?)". The
			// parentheses keep any OR in the selection under the id test.
			String where = "_id" + "=" + idStr
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : "");
			delCount = database.delete("newsreadlib", where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Notifies the request URI even when delCount is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return delCount;
	}

	@Override
	public String getType(Uri uri) {
		// No early return on failure, so the MIME type depends on the URI alone.
		if(StartupChecker.isReady(getContext())) {
			if(database==null) {
				dbHelper = new DatabaseHelper(getContext());
				database = dbHelper.getWritableDatabase();
			}
		}
		switch (URI_MATCHER.match(uri)) {
		case NEWSREADLIBS:
			return "vnd.android.cursor.dir/vnd.founder.newsreadlib";
		case NEWSREADLIB_ID:
			return "vnd.android.cursor.item/vnd.founder.newsreadlib";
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
		if(URI_MATCHER.match(uri)!=NEWSREADLIBS){
			// Row URIs and unmatched URIs are rejected, but only once the readiness check has
			// passed.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues value;
		if(values!=null){
			// The copy keeps the caller's object free of the defaults added below.
			value = new ContentValues(values);
		}else{
			value = new ContentValues();
		}

		// A missing NEWS_READ_ID defaults to 0, and a missing NEWS_READ_TIME to the current time
		// in milliseconds. Caller-supplied keys are never overwritten.
		if (!value.containsKey("NEWS_READ_ID")){
			value.put("NEWS_READ_ID", 0);
		}
		Long now = Long.valueOf(System.currentTimeMillis());
		if (!value.containsKey("NEWS_READ_TIME")){
			value.put("NEWS_READ_TIME", now);
		}
		// A failed insert returns -1, so the result is null and nothing is notified.
		long rowId = database.insert("newsreadlib", null, value);

		Uri appliedUri = null;
		if (rowId > 0) {
			// For rowId 3 this gives .../newsreadlib/3.
			appliedUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(appliedUri, null);
		}
		return appliedUri;
	}

	
	@Override
	public boolean onCreate() {
		// Returns false when not ready. Later calls still try to open the database on their own.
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
		qb.setTables("newsreadlib");

		// If this is a row query, limit the result set to the passed in row.
		switch (URI_MATCHER.match(uri)) {
		// Only the row URI is filtered. Every other URI, matched or not, reads the whole table.
		case NEWSREADLIB_ID:
			String rowID = uri.getPathSegments().get(1);
			// SQLiteQueryBuilder combines this with the caller's selection using AND.
			qb.appendWhere("_id" + "=" + rowID);
			break;
		default:
			break;
		}
		// If no sort order is specified sort by _id
		String orderBy;

		if (TextUtils.isEmpty(sortOrder)) {
			// With no caller-supplied order, rows come back in ascending _id order.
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

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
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
		case NEWSREADLIBS:
			// The values are written as given, without the defaults that insert adds.
			updateCount = database.update("newsreadlib", values, selection,
					selectionArgs);
			break;
		case NEWSREADLIB_ID:
			String idStr = uri.getPathSegments().get(1);
			// Same id scoping as in delete.
			String where = "_id" + "=" + idStr
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : "");
			updateCount = database.update("newsreadlib", values, where,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Notifies the request URI regardless of updateCount.
		getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}


}
