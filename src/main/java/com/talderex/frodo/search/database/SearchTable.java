/*
 * Defines the search-history schema: a table whose query text is unique and whose rows carry a
 * creation time, plus an insert trigger that trims the oldest rows.
 */
package com.talderex.frodo.search.database;

import android.database.sqlite.SQLiteDatabase;

public class SearchTable {
    public static final String DB_NAME = "common_search_history.db";
    /**
     * The trigger runs on every insert. When the row count it sees is above 7, it deletes the rows
     * whose created value is among the oldest COUNT-7. For example, if it sees 9 rows, the 2
     * oldest are removed.
     */
    public static void createTables(SQLiteDatabase db) {
        // Because the unique constraint uses on conflict replace, a repeated query deletes its old
        // row and inserts a new one, which gets a new _id and created time.
        db.execSQL("CREATE TABLE " + SearchColumns.TABLE_NAME + " ( " + SearchColumns._ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " + SearchColumns.QUERY_TEXT +
                " TEXT, " + SearchColumns.CREATED + " INTEGER NOT NULL, "
                + " unique ( " + SearchColumns.QUERY_TEXT
                + " ) on conflict replace );");

        // Keeps only the 7 most recent entries
        db.execSQL("CREATE TRIGGER delete_till_limit INSERT ON "
                + SearchTable.SearchColumns.TABLE_NAME + " WHEN " +
                "(SELECT COUNT(*) FROM "
                + SearchTable.SearchColumns.TABLE_NAME + ") > " + 7
                + " BEGIN DELETE FROM " + SearchTable.SearchColumns.TABLE_NAME + " WHERE " + SearchTable.SearchColumns.CREATED
                + " IN (SELECT " + SearchTable.SearchColumns.CREATED + " FROM " + SearchTable.SearchColumns.TABLE_NAME + " ORDER BY " + SearchTable.SearchColumns.CREATED + " ASC LIMIT (SELECT COUNT(*) - " + 7 + " FROM "
                + SearchTable.SearchColumns.TABLE_NAME + "));" + " END;");
    }

    /**
     * These table and column names are shared by the schema and by the queries in
     * CommonSearchHistoryDB.
     */
    public static class SearchColumns {
        public static final String TABLE_NAME = "common_search_history_table";
        public static final String _ID = "_id";
        public static final String QUERY_TEXT = "query_text";
        public static final String CREATED = "created";
    }
}
