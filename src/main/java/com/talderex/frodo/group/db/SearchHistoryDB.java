/*
 * Keeps searched keywords in one SQLite table, one row per distinct keyword with the time it was
 * last added. A lazily created shared instance holds a single open helper built from the
 * application context. addKeyword upserts through replaceRow, and deleteById removes a row by its
 * key. Database errors are printed and reported as -1 rather than thrown.
 */
package com.talderex.frodo.group.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDB {
    private static SearchHistoryDB instance;
    public OpenHelper openHelper;

    public static SearchHistoryDB getInstance(Context context){
        if(instance == null) {
            instance = new SearchHistoryDB(context);
        }
        return instance;
    }

    private SearchHistoryDB(Context context) {
        this.openHelper = new OpenHelper(context.getApplicationContext());
    }

    private long replaceRow(ContentValues values) {
        try {
            SQLiteDatabase sqLiteDatabase = this.openHelper.getWritableDatabase();
            // replace runs INSERT OR REPLACE, so because keyword is UNIQUE, re-adding a keyword
            // deletes its old row and inserts a new one with a new _id and the current timestamp;
            // the result is the new row id.
            return sqLiteDatabase.replace("history", "keyword", values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public final long addKeyword(String keyword) {
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("keyword", keyword);
        contentValues.put("timestamp", System.currentTimeMillis());
        return replaceRow(contentValues);
    }

    public final int deleteById(long id) {
        try {
            SQLiteDatabase sqLiteDatabase = this.openHelper.getWritableDatabase();
            // Returns the number of rows removed, which is 0 when no row has that id.
            return sqLiteDatabase.delete("history", "_id=" + id, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context) {
            super(context, "search_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY,keyword TEXT UNIQUE NOT NULL,timestamp INTEGER);");
            db.execSQL("PRAGMA case_sensitive_like = true;");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table, so stored history does not survive an upgrade.
            db.execSQL("DROP TABLE IF EXISTS history");
            onCreate(db);
        }
    }
}
