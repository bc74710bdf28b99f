/*
 * Declares the SQLite schema for downloaded albums and audio. Each row stores an id, its owner's
 * user id and the item as JSON, and audio rows also hold their album id. The helper creates both
 * tables for database version 1 and drops both tables on upgrade.
 */
package com.talderex.frodo.fangorns.audio.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloaderDB {
    /**
     * Album and audio ids share the column name id, since they live in separate tables.
     */
    static final String COLUMN_ALBUM_ID = "id";
    static final String COLUMN_AUDIO_ID = "id";
    static final String COLUMN_AUDIO_ALBUM_ID = "album_id";
    static final String COLUMN_OWNER_ID = "user_id";
    static final String COLUMN_JSON = "json";

    private static final String TABLE_ALBUM = "album";
    private static final String TABLE_AUDIO = "audio";

    /**
     * One row per album and user; inserting a duplicate pair of id and user_id fails with a
     * constraint error instead of replacing the row.
     */
    private static final String CREATE_TABLE_ALBUM = "CREATE TABLE " + TABLE_ALBUM + "("
            + "_id INTEGER PRIMARY KEY," + COLUMN_ALBUM_ID + " TEXT NOT NULL,"
            + COLUMN_JSON + " TEXT NOT NULL," + COLUMN_OWNER_ID
            + " TEXT NOT NULL,unique(" + COLUMN_ALBUM_ID
            + "," + COLUMN_OWNER_ID + ") ON CONFLICT FAIL" + ")";

    /**
     * Uniqueness includes album_id, so the same audio can be stored once for each album and user.
     */
    private static final String CREATE_TABLE_AUDIO = "CREATE TABLE " + TABLE_AUDIO + "("
            + "_id INTEGER PRIMARY KEY," + COLUMN_AUDIO_ID + " TEXT NOT NULL,"
            + COLUMN_JSON + " TEXT NOT NULL," + COLUMN_OWNER_ID + " TEXT NOT NULL,"
            + COLUMN_AUDIO_ALBUM_ID + " TEXT NOT NULL," + "unique(" + COLUMN_AUDIO_ID
            + "," + COLUMN_OWNER_ID + "," + COLUMN_AUDIO_ALBUM_ID
            + ") ON CONFLICT FAIL" + ")";

    private static final String[] albumColumns = {
            COLUMN_ALBUM_ID,
            COLUMN_JSON,
            COLUMN_OWNER_ID
    };

    private static final String[] audioColumns = {
            COLUMN_AUDIO_ID,
            COLUMN_JSON,
            COLUMN_OWNER_ID,
            COLUMN_AUDIO_ALBUM_ID
    };

    private DBHelper dbHelper;

    private static class DBHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "downloader.db";
        private static int version = 1;

        public DBHelper(Context context) {
            super(context, DB_NAME, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_ALBUM);
            db.execSQL(CREATE_TABLE_AUDIO);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO);
        }
    }

    public DownloaderDB(Context context) {
        dbHelper = new DBHelper(context);
    }


}
