package com.talderex.frodo.group.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The group search history stores each keyword once and reads back what was stored, newest first
 * by timestamp; a row deleted by id is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryDBTest {

    private static Cursor readAll(SearchHistoryDB db) {
        return db.openHelper.getReadableDatabase().query("history", new String[]{"_id", "keyword"},
                null, null, null, null, "timestamp DESC");
    }

    @Test
    public void storesKeywordsOnceAndDeletesById() {
        SearchHistoryDB db = SearchHistoryDB.getInstance(RuntimeEnvironment.getApplication());
        // the instance lives for the whole run: other screens' searches may be in it already
        Cursor cursor = readAll(db);
        int before = cursor.getCount();
        cursor.close();
        long first = db.addKeyword("cats");
        db.addKeyword("dogs");
        db.addKeyword("cats");
        assertTrue(first > 0);

        cursor = readAll(db);
        assertEquals(before + 2, cursor.getCount());
        cursor.close();

        cursor = db.openHelper.getReadableDatabase().query("history", new String[]{"_id"},
                "keyword = ?", new String[]{"dogs"}, null, null, null);
        cursor.moveToFirst();
        long dogsId = cursor.getLong(0);
        cursor.close();
        assertEquals(1, db.deleteById(dogsId));

        cursor = readAll(db);
        assertEquals(before + 1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("cats", cursor.getString(1));
        cursor.close();
    }
}
