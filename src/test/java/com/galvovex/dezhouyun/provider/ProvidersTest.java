/*
 * Exercises the three local stores both through the app's ContentResolver and through the
 * CollectModel and PraiseModel singletons built on them. Rows are inserted, and the tests read
 * back the defaults the provider fills in, then update and delete rows by row URI or by selection.
 * The models' collected and praised lookups must see those same rows. A provider created while the
 * user is still locked must answer null or 0 instead of throwing, and a URI a provider does not
 * match must raise IllegalArgumentException.
 */
package com.galvovex.dezhouyun.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.UserManager;

import com.galvovex.dezhouyun.newsdetail.model.CollectModel;
import com.galvovex.dezhouyun.newsdetail.model.PraiseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three local stores, reached through a ContentResolver as the manifest registers them. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * Comes from the Robolectric application, which is rebuilt for every test, so each test starts
     * from empty tables; the read-news test relies on that when it expects row id 1.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void favouriteIsStoredWithDefaultsUpdatedAndDeleted() {
        ContentValues values = new ContentValues();
        values.put("COLLECT_TITLE", "Title");
        values.put("COLLECT_NEWSID", 12);
        // insert returns the new row's URI, and query, update and delete below accept that row URI
        // to address the single row.
        Uri row = resolver.insert(CollectProvider.CONTENT_URI, values);
        Cursor c = resolver.query(row, null, null, null, null);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToNext());
        assertEquals("Title", c.getString(c.getColumnIndex("COLLECT_TITLE")));
        // COLLECT_URL and COLLECT_SOURCE were never put, so the empty string and 0 read here are
        // values the provider filled in on insert; a positive COLLECT_TIME shows the row was
        // stamped at insert.
        assertEquals("", c.getString(c.getColumnIndex("COLLECT_URL")));
        assertEquals(0, c.getInt(c.getColumnIndex("COLLECT_SOURCE")));
        assertTrue(c.getLong(c.getColumnIndex("COLLECT_TIME")) > 0);
        c.close();

        values.put("COLLECT_URL", "https://h5.example/a");
        // The same row is reached twice: once through its row URI, then through the base URI with
        // a selection on news id 12; each call reports exactly one changed row.
        assertEquals(1, resolver.update(row, values, null, null));
        assertEquals(1, resolver.update(CollectProvider.CONTENT_URI, values, "COLLECT_NEWSID=?", new String[]{"12"}));
        // The news id was stored as the integer 12 but is looked up as the string "12", so the
        // model's query must match across that difference.
        assertTrue(CollectModel.getInstance().isCollected("12"));
        // A selection is still applied on a row URI: the row's news id is 12, so a selection for
        // 13 deletes nothing and returns 0, while the call with no selection removes it.
        assertEquals(0, resolver.delete(row, "COLLECT_NEWSID=?", new String[]{"13"}));
        assertEquals(1, resolver.delete(row, null, null));
        assertFalse(CollectModel.getInstance().isCollected("12"));

        // collect and uncollect go through the same store, so a fresh id 14 checks the model's
        // round trip on its own.
        CollectModel.getInstance().collect("14", "T", "", "", "");
        assertTrue(CollectModel.getInstance().isCollected("14"));
        CollectModel.getInstance().uncollect("14");
        assertFalse(CollectModel.getInstance().isCollected("14"));
    }

    @Test
    public void readNewsIsRecordedAndFound() {
        ContentValues values = new ContentValues();
        values.put("NEWS_READ_ID", 42);
        Uri row = resolver.insert(NewsReadProvider.CONTENT_URI, values);
        // parseId reads the last path segment of the returned URI; on an empty table the first row
        // gets id 1.
        assertEquals(1, ContentUris.parseId(row));
        Cursor c = resolver.query(NewsReadProvider.CONTENT_URI, null, "NEWS_READ_ID=?", new String[]{"42"}, null);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToNext());
        // Only NEWS_READ_ID was supplied, so a positive NEWS_READ_TIME shows the provider stamps
        // the read time itself.
        assertTrue(c.getLong(c.getColumnIndex("NEWS_READ_TIME")) > 0);
        c.close();
    }

    @Test
    public void praiseIsRecordedAndQueried() {
        // addPraise writes through PriseProvider, so a query of all its rows finds exactly this
        // one praise; isPraised then matches 7 and rejects 8.
        PraiseModel.getInstance().addPraise("7");
        Cursor c = resolver.query(PriseProvider.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        assertTrue(PraiseModel.getInstance().isPraised("7"));
        assertFalse(PraiseModel.getInstance().isPraised("8"));
    }

    @Test
    public void storesOpenedBeforeTheUserUnlocksAnswerEmptyInsteadOfCrashing() {
        // The user is marked locked before the providers are built, so their onCreate runs while
        // storage is locked. Each provider is built directly, not reached through the resolver, so
        // its methods are called in that state.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class)).setUserUnlocked(false);
        CollectProvider collect = Robolectric.buildContentProvider(CollectProvider.class).create().get();
        // While locked, query and insert answer null, and update and delete answer 0, for the
        // collect and read stores; the praise store is checked for query and insert only.
        assertNull(collect.query(CollectProvider.CONTENT_URI, null, null, null, null));
        assertNull(collect.insert(CollectProvider.CONTENT_URI, new ContentValues()));
        assertEquals(0, collect.update(CollectProvider.CONTENT_URI, new ContentValues(), null, null));
        assertEquals(0, collect.delete(CollectProvider.CONTENT_URI, null, null));
        NewsReadProvider read = Robolectric.buildContentProvider(NewsReadProvider.class).create().get();
        assertNull(read.query(NewsReadProvider.CONTENT_URI, null, null, null, null));
        assertNull(read.insert(NewsReadProvider.CONTENT_URI, new ContentValues()));
        assertEquals(0, read.update(NewsReadProvider.CONTENT_URI, new ContentValues(), null, null));
        assertEquals(0, read.delete(NewsReadProvider.CONTENT_URI, null, null));
        PriseProvider praise = Robolectric.buildContentProvider(PriseProvider.class).create().get();
        assertNull(praise.query(PriseProvider.CONTENT_URI, null, null, null, null));
        assertNull(praise.insert(PriseProvider.CONTENT_URI, new ContentValues()));
    }

    @Test
    public void unservedUriIsRefused() {
        // Uses the read provider's authority with a path it does not match, so delete refuses it
        // with IllegalArgumentException.
        Uri other = Uri.parse("content://com.galvovex.dezhouyun.provider.newsreadprovider/other");
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(other, null, null));
        // A row URI is accepted by query, update and delete above, but insert only takes the base
        // URI and rejects an appended id.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(ContentUris.withAppendedId(CollectProvider.CONTENT_URI, 1), new ContentValues()));
    }
}
