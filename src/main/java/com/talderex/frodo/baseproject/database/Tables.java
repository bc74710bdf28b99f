/*
 * Holds the SQLite schema for the user database: a key-value store whose rows carry a type and
 * creation time, and an autocomplete table keyed by user id. KVEntry is the row form of the store.
 */
package com.talderex.frodo.baseproject.database;

import android.database.sqlite.SQLiteDatabase;

import com.talderex.frodo.utils.LogUtils;

public final class Tables
{
    /**
     * Ordered by created ascending, e.g. created 5 against 9 gives -1; equal times compare as 0.
     */
    public static class KVEntry
        implements Comparable
    {

        public long created;
        public String key;
        public String type;
        public String value;

        public int compareTo(Object obj)
        {
            obj = (KVEntry)obj;
            if (created < ((KVEntry) (obj)).created)
            {
                return -1;
            }
            return created <= ((KVEntry) (obj)).created ? 0 : 1;
        }
        public KVEntry(String key, String value, String type, long created)
        {
            this.key = key;
            this.value = value;
            this.type = type;
            this.created = created;
        }
    }


    private static final String TAG = "Tables";

    private Tables()
    {
    }

    public static void createKeyValueTable(SQLiteDatabase sqlitedatabase)
    {
        // A unique _key with replace on conflict makes writing an existing key replace the old row
        // instead of failing.
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS kv_store ( _id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT NOT NULL, _value TEXT, type TEXT, created INTEGER NOT NULL,  unique ( _key ) on conflict replace );");
        LogUtils.debug(TAG, "createKeyValueTable()");
    }

    public static void createAutoCompleteTable(SQLiteDatabase sqlitedatabase)
    {
        // Unique id with replace on conflict: storing a user id again replaces its earlier row.
        sqlitedatabase.execSQL("CREATE TABLE auto_complete ( _id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, user_id INTEGER NOT NULL, created INTEGER NOT NULL, data TEXT, search_index TEXT,  unique ( id ) on conflict replace );");
        LogUtils.debug(TAG, "createAutoCompleteTable()");
    }

    /** The tables every version has: the key-value store. */
    public static void createTables(SQLiteDatabase sqlitedatabase)
    {
        createKeyValueTable(sqlitedatabase);
    }

    /** The tables only a new database gets: the autocomplete users. */
    public static void createOtherTables(SQLiteDatabase sqlitedatabase)
    {
        createAutoCompleteTable(sqlitedatabase);
    }

}
