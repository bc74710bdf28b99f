/*
 * Stores recent search queries in a local SQLite database through a lazily created singleton and a
 * static SQLiteOpenHelper that every method shares. insertQuery trims the text and stamps the
 * current time, then insertValues writes the row with replace semantics. queryRecent reads the
 * newest rows first, and deleteQuery removes rows by query text. clearAll closes the helper, sets
 * it to null and deletes the database file, so getInstance must run again before any other static
 * method, because getInstance is what recreates the helper.
 */
package com.talderex.frodo.search.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talderex.frodo.search.database.SearchTable.SearchColumns;
import com.talderex.frodo.search.model.SearchHistory;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;

import java.util.ArrayList;

public class CommonSearchHistoryDB {
    private static CommonSearchHistoryDB instance;
    /**
     * Shared by all static methods, which use it directly, so getInstance must have been called
     * first.
     */
    private static SearchHistoryDBHelper dbHelper;
    private static final String LOG_TAG = CommonSearchHistoryDB.class.getSimpleName();
    private static int dbVersion = 1;

    private CommonSearchHistoryDB() {
    }

    /**
     * The helper is checked separately from the instance, so a call after clearAll builds a new
     * helper while reusing the existing instance.
     */
    public static CommonSearchHistoryDB getInstance() {
        if (dbHelper == null) {
            dbHelper = new SearchHistoryDBHelper(AppContext.getInstance());
        }
        if (instance == null) {
            instance = new CommonSearchHistoryDB();
        }
        return instance;
    }

    /**
     * query must be non-null because it is trimmed. Returns the row id from insertValues, or 0
     * when SQLite throws. Text that is already stored replaces its old row under the table's
     * unique constraint, which gives it the new timestamp.
     */
    public final long insertQuery(String query) {
        ContentValues cv = new ContentValues(2);
        cv.put("query_text", query.trim());
        cv.put("created", System.currentTimeMillis());
        return insertValues(cv);
    }

    /**
     * id is matched against query_text, so the value passed is the stored keyword. Returns the
     * number of rows deleted, which is 0 when nothing matches or SQLite throws.
     */
    public static long deleteQuery(String id) {
        SQLiteDatabase db;
        db = dbHelper.getWritableDatabase();
        try {
            long result = db.delete(SearchColumns.TABLE_NAME, "query_text=?", new String[]{id});
            LogUtils.info(LOG_TAG, "delete result : " + result);
            return result;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static long insertValues(ContentValues cv) {
        SQLiteDatabase db;
        db = dbHelper.getWritableDatabase();
        try {
            // replaceOrThrow turns a unique clash into a replacement rather than a failure. Other
            // errors surface as SQLiteException, which the catch maps to 0.
            long result = db.replaceOrThrow(SearchColumns.TABLE_NAME, null, cv);
            LogUtils.info(LOG_TAG, "insert result : " + result);
            return result;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns at most limit entries, ordered by created descending, as keyword and timestamp
     * pairs. An empty table gives an empty list.
     */
    public static ArrayList<SearchHistory> queryRecent(int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(SearchColumns.TABLE_NAME, null, null, null, null, null,
                SearchColumns.CREATED + " DESC", String.valueOf(limit));

        ArrayList<SearchHistory> result = new ArrayList<>();

        // moveToFirst is false on an empty result, which skips the do-while that would otherwise
        // read from a row that isn't there.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String keyword = cursor.getString(cursor.getColumnIndex(SearchColumns.QUERY_TEXT));
                long time = cursor.getLong(cursor.getColumnIndex(SearchColumns.CREATED));
                SearchHistory s = new SearchHistory();
                s.keyword = keyword;
                s.timeStamp = time;
                result.add(s);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * The helper is closed before the file is deleted. The next getInstance recreates the helper,
     * and the next open runs onCreate again on a fresh file.
     */
    public final void clearAll() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        AppContext.getInstance().deleteDatabase(SearchTable.DB_NAME);
    }

    /**
     * onCreate runs only when the database file doesn't exist yet, and it builds both the table
     * and the trimming trigger.
     */
    static class SearchHistoryDBHelper extends SQLiteOpenHelper {
        public SearchHistoryDBHelper(Context context) {
            super(context, SearchTable.DB_NAME, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SearchTable.createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
