/*
 * Stores offline albums and their media for each user in a local SQLite database. Each row keeps
 * the whole object as a Gson JSON string beside a few key columns used only for filtering. Reads
 * query by user, album and id, then parse the JSON column back into OfflineMedia or OfflineAlbum,
 * logging and skipping rows that fail to parse. Writes to media also adjust the album's JSON
 * counters (totalCount, completeCount, downloadSize); the media change and the album rewrite are
 * committed in one transaction. DBHelper creates both tables, and when a version 1 database is
 * opened it adds the download state column and rebuilds the album counters from the stored media.
 */
package com.talderex.frodo.fangorns.media.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Public methods open the database through mDBHelper and return a fallback value when that yields
 * null. Private overloads that take an SQLiteDatabase run inside the caller's transaction and open
 * none of their own.
 */
class DownloaderDB {

    /**
     * id and user_id exist in both tables, while album_id and download_state exist only in the
     * media table; json holds the whole serialized object.
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_JSON = "json";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_ALBUM_ID = "album_id";
    private static final String COLUMN_DOWNLOAD_STATE = "download_state";

    /**
     * Columns fetched for albums; only json is parsed, and the others just come along in the
     * cursor.
     */
    private static final String[] PROJECTION = {COLUMN_ID, COLUMN_JSON, COLUMN_USER_ID};
    private static final String TABLE_ALBUM = "album";

    /**
     * Columns fetched for media; as with albums, readers parse only json.
     */
    private static final String[] MEDIA_PROJECTION = {
            COLUMN_ID, COLUMN_JSON, COLUMN_USER_ID, COLUMN_ALBUM_ID, COLUMN_DOWNLOAD_STATE
    };
    /**
     * The media table is named audio on disk, so existing rows are found only under that name.
     */
    private static final String TABLE_MEDIA = "audio";

    /**
     * An album is unique per (id, user_id), so one album can be stored once for each user. A
     * duplicate insert fails, and SQLiteDatabase.insert then returns -1, which addMedia and
     * addMedias check when fistly is true.
     */
    private static final String CREATE_ALBUM = "CREATE TABLE "
            + TABLE_ALBUM + "("
            + BaseColumns._ID + " INTEGER PRIMARY KEY,"
            + COLUMN_ID + " TEXT NOT NULL,"
            + COLUMN_JSON + " TEXT NOT NULL,"
            + COLUMN_USER_ID + " TEXT NOT NULL,"
            + "unique("
            + COLUMN_ID + ","
            + COLUMN_USER_ID
            + ") ON CONFLICT FAIL)";

    /**
     * Media rows are unique per (id, user_id, album_id). download_state mirrors media.state so
     * queries can filter on it without parsing JSON, and rows inserted without it get 0.
     */
    private static final String CREATE_MEDIA = "CREATE TABLE "
            + TABLE_MEDIA + "("
            + BaseColumns._ID + " INTEGER PRIMARY KEY,"
            + COLUMN_ID + " TEXT NOT NULL,"
            + COLUMN_JSON + " TEXT NOT NULL,"
            + COLUMN_USER_ID + " TEXT NOT NULL,"
            + COLUMN_ALBUM_ID + " TEXT NOT NULL,"
            + COLUMN_DOWNLOAD_STATE + " INTEGER DEFAULT 0,"
            + "unique("
            + COLUMN_ID + ","
            + COLUMN_USER_ID
            + "," + COLUMN_ALBUM_ID
            + ") ON CONFLICT FAIL)";

    private static final String DROP_ALBUM = "DROP TABLE IF EXISTS " + TABLE_ALBUM;
    private static final String DROP_MEDIA = "DROP TABLE IF EXISTS " + TABLE_MEDIA;

    /**
     * Version 2 migration step: it adds download_state to a version 1 media table, whose existing
     * rows hold the default 0 until updateToVersion2 writes the real state.
     */
    private static final String ALERT_MEDIA_2 =
            "ALTER TABLE " + TABLE_MEDIA + " ADD COLUMN "
                    + COLUMN_DOWNLOAD_STATE + " INTEGER DEFAULT 0";

    /**
     * SQLiteOpenHelper opens the file on the first getReadableDatabase or getWritableDatabase
     * call, running onCreate or onUpgrade at that point.
     */
    private DBHelper mDBHelper;

    public DownloaderDB(Context context) {
        mDBHelper = new DBHelper(context);
    }

    /**
     * Empties both tables for every user in one transaction, media first. If either delete throws,
     * endTransaction runs without the success mark and neither delete is committed.
     */
    public boolean clear() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        try {
            db.beginTransaction();
            db.delete(TABLE_MEDIA, null, null);
            db.delete(TABLE_ALBUM, null, null);
            db.setTransactionSuccessful();
            LogUtils.debug("DownloaderManager", "clear database success");
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Counts this user's media rows whose download_state is not -1, the state this class treats as
     * finished. Zero such rows, including no rows at all, means complete. An empty user id or a
     * missing database also reports true.
     */
    public boolean hasAllDownloadComplete(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return true;
        }

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return true;
        }

        // The state is bound as the string -1. Because the column has INTEGER affinity, SQLite
        // converts the bound value and compares the two numerically.
        long count = DatabaseUtils.queryNumEntries(
                db,
                TABLE_MEDIA,
                "((" + COLUMN_USER_ID + "=?) and (" + COLUMN_DOWNLOAD_STATE + "!=?))",
                new String[]{userId, "-1"});
        return count == 0;
    }

    /**
     * Returns every media of the user across all albums in table order. It returns null, not an
     * empty list, when the user id is empty or no row matches. Rows with unparsable JSON are
     * logged and left out, so the list can be shorter than the row count and can even be empty.
     */
    public List<OfflineMedia> getMedias(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_MEDIA,
                    MEDIA_PROJECTION,
                    "(" + COLUMN_USER_ID + "=?)",
                    new String[]{userId},
                    null,
                    null,
                    null);
            // An empty result becomes null rather than an empty list, so callers must check for
            // null.
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            List<OfflineMedia> result = new ArrayList<>();
            // The column index is looked up once and reused for every row, since only json is
            // needed to rebuild the object.
            int idx = cursor.getColumnIndex(COLUMN_JSON);
            while (cursor.moveToNext()) {
                String json = cursor.getString(idx);
                try {
                    OfflineMedia media = GsonHelper.getGson().fromJson(json, OfflineMedia.class);
                    result.add(media);
                } catch (JsonSyntaxException | JsonIOException e) {
                    LogUtils.error("DownloaderManager", "parse database offline media failed");
                }
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up one media by user, album and id. Because these three form the unique key, at most
     * one row matches. Returns null for an empty user id, no match, or unparsable JSON.
     */
    public OfflineMedia getMedia(String userId, String albumId, String id) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_MEDIA,
                    MEDIA_PROJECTION,
                    "((" + COLUMN_USER_ID + "=?) and (" + COLUMN_ID + "=?) and ("
                            + COLUMN_ALBUM_ID + "=?))",
                    new String[]{userId, id, albumId},
                    null,
                    null,
                    null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            // Only the first row is read, which is the single match the unique key allows.
            cursor.moveToFirst();
            String json = cursor.getString(cursor.getColumnIndex(COLUMN_JSON));
            try {
                return GsonHelper.getGson().fromJson(json, OfflineMedia.class);
            } catch (JsonSyntaxException | JsonIOException e) {
                LogUtils.error("DownloaderManager",
                        "parse database offline media failed");
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as the per-user list but limited to one album of that user; null when nothing matches.
     */
    public List<OfflineMedia> getMedias(String userId, String albumId) {
        if (TextUtils.isEmpty(userId)) {
            return null;

        }
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_MEDIA,
                    MEDIA_PROJECTION,
                    "((" + COLUMN_USER_ID + "=?) and ("
                            + COLUMN_ALBUM_ID + "=?))",
                    new String[]{userId, albumId},
                    null,
                    null,
                    null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            List<OfflineMedia> result = new ArrayList<>();
            int idx = cursor.getColumnIndex(COLUMN_JSON);
            while (cursor.moveToNext()) {
                String json = cursor.getString(idx);
                try {
                    OfflineMedia media = GsonHelper.getGson().fromJson(json, OfflineMedia.class);
                    result.add(media);
                } catch (JsonSyntaxException | JsonIOException e) {
                    LogUtils.error("DownloaderManager",
                            "parse database offline media failed");
                }
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the user's media whose download_state is not -1, the same rows
     * hasAllDownloadComplete counts. For example, a row with state 0 is returned and a row with
     * state -1 is not. Returns null when none match.
     */
    public List<OfflineMedia> getUnCompleteMedias(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_MEDIA,
                    MEDIA_PROJECTION,
                    "((" + COLUMN_USER_ID + "=?) and ("
                            + COLUMN_DOWNLOAD_STATE + "!=?))",
                    new String[]{userId, "-1"},
                    null,
                    null,
                    null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            List<OfflineMedia> result = new ArrayList<>();
            int idx = cursor.getColumnIndex(COLUMN_JSON);
            while (cursor.moveToNext()) {
                String json = cursor.getString(idx);
                try {
                    OfflineMedia media = GsonHelper.getGson().fromJson(json, OfflineMedia.class);
                    result.add(media);
                } catch (JsonSyntaxException | JsonIOException e) {
                    LogUtils.error("DownloaderManager",
                            "parse database offline media failed");
                }
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts one media and raises the album's stored totalCount by one in a single transaction.
     * When fistly is true, the album row is inserted first. When fistly is false, the album must
     * already be stored for its count to change; if it is missing, the media is still inserted.
     */
    public boolean addMedia(String userId, OfflineMedia media, OfflineAlbum album,
                            boolean fistly) {
        if (TextUtils.isEmpty(userId) || media == null || album == null) {
            return false;
        }

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        try {
            db.beginTransaction();
            // If the album insert fails, for example because the album already exists for this
            // user, returning here skips setTransactionSuccessful, so the finally block rolls
            // everything back.
            if (fistly && insertAlbum(userId, album, db) == -1) {
                return false;
            }

            boolean result = insertMedia(userId, media, db);
            if (result) {
                // The album is read back from the database rather than taken from the argument, so
                // the increment builds on the stored JSON. For example, a stored totalCount of 3
                // becomes 4 even if the passed album says 0.
                OfflineAlbum dbAlbum = getAlbum(userId, album.id, db);
                if (dbAlbum != null) {
                    dbAlbum.totalCount++;
                    updateAlbum(userId, dbAlbum, db);
                }
            }
            // This commits even when insertMedia failed, for example on a duplicate key; the album
            // then stays unchanged and false is returned.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Batch form of addMedia: it inserts each media, counts only the successful inserts, and adds
     * that count to the stored album totalCount. Duplicates are skipped rather than aborting the
     * batch; for example, 5 medias with 2 already stored add 3 and return true. Returns false for
     * an empty list, for a failed album insert when fistly is true, or when no insert succeeds.
     */
    public boolean addMedias(String userId, List<OfflineMedia> medias,
                             OfflineAlbum album, boolean fistly) {

        if (TextUtils.isEmpty(userId) || medias == null || medias.size() == 0 || album == null) {
            return false;
        }

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        try {
            db.beginTransaction();
            if (fistly && insertAlbum(userId, album, db) == -1) {
                return false;
            }

            int count = 0;
            boolean result;
            for (OfflineMedia media : medias) {
                result = insertMedia(userId, media, db);
                if (result) {
                    count++;
                }
            }

            if (count >= 0) {
                // The album is re-read inside the transaction so the addition builds on the stored
                // totalCount.
                OfflineAlbum dbAlbum = getAlbum(userId, album.id, db);
                if (dbAlbum != null) {
                    dbAlbum.totalCount += count;
                    updateAlbum(userId, dbAlbum, db);
                }
            }

            db.setTransactionSuccessful();
            return count > 0;
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Rewrites the media row, JSON and state together. Completion bookkeeping runs only when a
     * successful update changes the stored state into -1, so totalSize and one completion are
     * added to the album once.
     */
    public boolean updateMedia(String userId, OfflineMedia media) {
        if (TextUtils.isEmpty(userId) || media == null) {
            return false;
        }

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        try {
            db.beginTransaction();
            // The stored row is read before it is overwritten so that a move into state -1 can be
            // detected. For example, saving a finished media of totalSize 500 twice adds 500 to
            // downloadSize only on the first save.
            OfflineMedia old = getMedia(userId, media.albumId, media.id);
            boolean result = updateMedia(userId, media, db);
            // old is null either when the row is missing, in which case the update matches nothing
            // and result is false, or when its JSON could not be parsed, in which case the
            // completion is counted.
            if (result && media.state == -1 && (old == null || old.state != -1)) {
                OfflineAlbum album = getAlbum(userId, media.albumId, db);
                if (album != null) {
                    album.downloadSize += media.totalSize;
                    album.completeCount += 1;
                    // updateTime changes only when a media finishes, not on other state changes.
                    album.updateTime = System.currentTimeMillis();
                    updateAlbum(userId, album, db);
                }
            }
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites each media in one transaction without touching album counters, so a move to -1 made
     * through this method adds nothing to completeCount or downloadSize. Returns true if at least
     * one row matched.
     */
    public boolean updateMedias(String userId, List<OfflineMedia> medias) {
        if (TextUtils.isEmpty(userId) || medias == null || medias.size() == 0) {
            return false;
        }
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        try {
            int count = 0;
            db.beginTransaction();

            boolean result;
            for (OfflineMedia media : medias) {
                result = updateMedia(userId, media, db);
                if (result) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
            return count > 0;
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Deletes one media row and takes its share out of the album counters. totalCount always drops
     * by one, and downloadSize and completeCount also drop when the passed media's state is -1.
     * That test uses the argument's state, not the stored row's, so the caller must pass the
     * current state. For example, deleting a finished media of totalSize 500 from an album with
     * downloadSize 1500 leaves 1000.
     */
    public boolean deleteMedia(String userId, OfflineMedia media) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        try {
            db.beginTransaction();
            boolean result = deleteMedia(userId, media, db);
            if (result) {
                OfflineAlbum album = getAlbum(userId, media.albumId, db);
                if (album != null) {
                    if (media.state == -1) {
                        album.downloadSize -= media.totalSize;
                        album.completeCount -= 1;
                    }
                    album.totalCount -= 1;
                    updateAlbum(userId, album, db);
                }
            }
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * insert returns the new rowid, or -1 on failure such as a unique key conflict, so any
     * non-negative value counts as success.
     */
    private boolean insertMedia(String userId, OfflineMedia media, SQLiteDatabase db) {
        long result = db.insert(TABLE_MEDIA, null, getMediaValues(userId, media));
        return result >= 0;
    }

    /**
     * Matches on the full (id, album_id, user_id) key and rewrites every column. A media whose id
     * or albumId differs from the stored row therefore matches nothing and returns false instead
     * of moving a row.
     */
    private boolean updateMedia(String userId, OfflineMedia media, SQLiteDatabase db) {
        int row = db.update(TABLE_MEDIA,
                getMediaValues(userId, media),
                "((" + COLUMN_ID + "=?) and ("
                        + COLUMN_ALBUM_ID + "=?) and ("
                        + COLUMN_USER_ID + "=?))",
                new String[]{media.id, media.albumId, userId});
        return row > 0;
    }

    /**
     * Deletes by the same three-column key, so at most one row is removed.
     */
    private boolean deleteMedia(String userId, OfflineMedia media, SQLiteDatabase db) {
        int count = db.delete(TABLE_MEDIA,
                "((" + COLUMN_ID + "=?) and ("
                        + COLUMN_USER_ID + "=?) and ("
                        + COLUMN_ALBUM_ID + "=?))",
                new String[]{media.id, userId, media.albumId});
        return count > 0;
    }

    /**
     * Builds a full media row. The key columns are copied out of the object so queries can filter
     * on them, and download_state is copied from media.state so it stays equal to the state inside
     * the JSON.
     */
    private ContentValues getMediaValues(String userId, OfflineMedia media) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, media.id);
        values.put(COLUMN_JSON, GsonHelper.getGson().toJson(media));
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_ALBUM_ID, media.albumId);
        values.put(COLUMN_DOWNLOAD_STATE, media.state);
        return values;
    }

    /**
     * get total media database count
     *
     * @return total count
     */
    public long getMediaCount(String userId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return 0;
        }

        return DatabaseUtils.queryNumEntries(
                db,
                TABLE_MEDIA,
                "(" + COLUMN_ID + "=?)",
                new String[]{userId});
    }

    /**
     * get media database count with album id
     */
    public long getMediaCount(String userId, String albumId) {
        // Counts the live rows for one album of one user without parsing JSON. insertData adds
        // media without touching totalCount, so this count can differ from the album's stored
        // totalCount.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return 0;
        }

        return DatabaseUtils.queryNumEntries(
                db,
                TABLE_MEDIA,
                "((" + COLUMN_USER_ID + "=?) and (" + COLUMN_ALBUM_ID + "=?))"
                , new String[]{userId, albumId});
    }

    /**
     * clear database
     *
     * @return count, database rows affected
     */
    public int clearMedia() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        // Runs without a transaction and leaves every album's JSON counters as they were.
        return db.delete(TABLE_MEDIA, null, null);
    }


    /**
     * Returns every album stored for the user, parsed from JSON, or null when none is stored.
     * Unparsable rows are logged together with the exception and skipped.
     */
    public List<OfflineAlbum> getAlbums(String userId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_ALBUM,
                    PROJECTION,
                    "(" + COLUMN_USER_ID + "=?)",
                    new String[]{userId},
                    null,
                    null,
                    null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            List<OfflineAlbum> result = new ArrayList<>();
            int idx = cursor.getColumnIndex(COLUMN_JSON);
            while (cursor.moveToNext()) {
                String json = cursor.getString(idx);
                try {
                    OfflineAlbum media = GsonHelper.getGson().fromJson(json, OfflineAlbum.class);
                    result.add(media);
                } catch (JsonSyntaxException e) {
                    LogUtils.errorWithException("parse offline media failed", e);
                } catch (JsonIOException e) {
                    LogUtils.errorWithException("parse offline media failed", e);
                }
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens a readable database and hands it to the private overload, which writers also call with
     * their own handle inside a transaction.
     */
    public OfflineAlbum getAlbum(String userId, String id) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        return getAlbum(userId, id, db);
    }

    /**
     * Reads the album by (user_id, id), the table's unique key, so at most one row matches. Null
     * means the album is missing or its JSON could not be parsed.
     */
    private OfflineAlbum getAlbum(String userId, String id, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_ALBUM,
                    PROJECTION,
                    "((" + COLUMN_USER_ID + "=?) and (" + COLUMN_ID + "=?))",
                    new String[]{userId, id},
                    null,
                    null,
                    null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            cursor.moveToFirst();
            String json = cursor.getString(cursor.getColumnIndex(COLUMN_JSON));
            try {
                return GsonHelper.getGson().fromJson(json, OfflineAlbum.class);
            } catch (JsonSyntaxException e) {
                LogUtils.errorWithException("parse offline media failed", e);
            } catch (JsonIOException e) {
                LogUtils.errorWithException("parse offline media failed", e);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Wraps the private update in its own transaction and returns the number of rows changed,
     * which the unique key limits to 0 or 1.
     */
    public int updateAlbum(String userId, OfflineAlbum album) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return 0;
        }

        try {
            db.beginTransaction();
            int result = updateAlbum(userId, album, db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only id and json are written. The WHERE clause on (id, user_id) keeps the row with the same
     * user. Because the counters live inside the JSON, this is how the media methods' counter
     * changes reach disk.
     */
    private int updateAlbum(String userId, OfflineAlbum album, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, album.id);
        values.put(COLUMN_JSON, GsonHelper.getGson().toJson(album));
        return db.update(TABLE_ALBUM,
                values,
                "((" + COLUMN_ID + "=?) and ("
                        + COLUMN_USER_ID + "=?))",
                new String[]{album.id, userId});

    }

    /**
     * Inserts the album row in its own transaction. A second insert of the same album for the same
     * user is rejected by the unique key, and the stored JSON stays as it was.
     */
    public boolean addAlbum(String userId, OfflineAlbum album) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }
        try {
            db.beginTransaction();
            insertAlbum(userId, album, db);
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * add album
     *
     * @return id
     */
    private long insertAlbum(String userId, OfflineAlbum album, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, album.id);
        // The album JSON, counters included, is stored as given; the media methods later adjust
        // these counters in place through updateAlbum.
        values.put(COLUMN_JSON, GsonHelper.getGson().toJson(album));
        values.put(COLUMN_USER_ID, userId);
        return db.insert(TABLE_ALBUM, null, values);
    }

    /**
     * Removes the album's media first and then the album row, in one transaction, so no media of
     * that user is left under a deleted album. Returns true only if the album row itself existed,
     * although media rows may have been deleted either way.
     */
    public boolean deleteAlbum(String userId, String id) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        try {
            db.beginTransaction();

            db.delete(TABLE_MEDIA,
                    "((" + COLUMN_ALBUM_ID + "=?) and ("
                            + COLUMN_USER_ID + "=?))",
                    new String[]{id, userId});

            int count = db.delete(TABLE_ALBUM,
                    "((" + COLUMN_ID + "=?) and ("
                            + COLUMN_USER_ID + "=?))",
                    new String[]{id, userId});
            db.setTransactionSuccessful();
            LogUtils.debug("DownloaderManager", "delete album success, id=" + id);
            return count > 0;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * clear database
     *
     * @return the number of rows affected if a whereClause is passed in, 0 otherwise
     */
    public int clearAlbum() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        // Deletes album rows for every user and leaves media rows in place.
        return db.delete(TABLE_ALBUM, null, null);
    }

    /**
     * Counts the user's albums by fetching only the id column and reading the cursor size; returns
     * 0 when there is no database or no album.
     */
    public int getAlbumCount(String userId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return 0;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_ALBUM,
                    new String[]{COLUMN_ID},
                    "(" + COLUMN_USER_ID + "=?)",
                    new String[]{userId},
                    null,
                    null,
                    null);
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when an album with the same id is stored for this user. Only album.id is compared, so a
     * stored album with different JSON still counts.
     */
    public boolean containAlum(String userId, OfflineAlbum album) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_ALBUM,
                    new String[]{COLUMN_ID},
                    "((" + COLUMN_ID + "=?) and (" + COLUMN_USER_ID + "=?))",
                    new String[]{album.id, userId},
                    null,
                    null,
                    null);
            if (cursor == null) {
                return false;
            }
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts an album and a media together without checking either insert and without touching
     * totalCount. If the album is already stored, its insert returns -1 while the media insert
     * still goes ahead. Returns true whenever a writable database is available and the user id is
     * not empty.
     */
    boolean insertData(String userId, OfflineAlbum album, OfflineMedia info) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }

        try {
            db.beginTransaction();
            insertAlbum(userId, album, db);
            insertMedia(userId, info, db);
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }

    }

    // database helper, upgrade
    static class DBHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "downloader.db";
        /**
         * SQLiteOpenHelper compares this number with the version stored in the file and calls
         * onUpgrade with both values when the file's version is lower.
         */
        private static int DATABASE_VERSION = 2;

        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_ALBUM);
            db.execSQL(CREATE_MEDIA);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 databases lacked download_state. After the column is added every row holds
            // 0, so the states are copied from each media's JSON and the album counters are
            // rebuilt.
            if (oldVersion < 2) {
                db.execSQL(ALERT_MEDIA_2);
                List<OfflineMedia> medias = getMedias(db);
                List<OfflineAlbum> albums = getAlbums(db);
                // If either table is empty, the data pass is skipped; the new column is still
                // added with its default.
                if (medias == null || albums == null) {
                    return;
                }

                updateToVersion2(medias, albums, db);
            }
        }

        /**
         * For each album it walks every media. Each media's row gets its state written, every
         * media belonging to the album adds one to totalCount, and finished ones (state -1) also
         * add to downloadSize and completeCount. Counters start from whatever the album JSON
         * already held. For example, an album stored with totalCount 0 whose media have states -1
         * (size 300) and 0 ends with totalCount 2, completeCount 1 and downloadSize 300. Any
         * exception is logged instead of being thrown.
         */
        private void updateToVersion2(List<OfflineMedia> medias,
                                      List<OfflineAlbum> albums,
                                      SQLiteDatabase db) {
            try {
                db.beginTransaction();
                long updateTime = System.currentTimeMillis();

                // Both ContentValues are reused across iterations; each put overwrites the single
                // key the object holds.
                ContentValues mValues = new ContentValues();
                ContentValues aValues = new ContentValues();

                // These row totals are used only in the log line after the loop.
                int mUpdateCount = 0;
                int aUpdateCount = 0;

                for (OfflineAlbum album : albums) {
                    for (OfflineMedia media : medias) {
                        mValues.put(COLUMN_DOWNLOAD_STATE, media.state);
                        mUpdateCount += db.update(TABLE_MEDIA, mValues,
                                "((" + COLUMN_ID + "=?) and ("
                                        + COLUMN_ALBUM_ID + "=?))",
                                new String[]{media.id, media.albumId});

                        if (TextUtils.equals(album.id, media.albumId)) {
                            album.totalCount++;
                            if (media.state == -1) {
                                album.downloadSize += media.totalSize;
                                album.completeCount++;
                            }
                        }
                    }
                    // All albums receive the same updateTime, taken once before the loop.
                    album.updateTime = updateTime;
                    aValues.put(COLUMN_JSON, GsonHelper.getGson().toJson(album));
                    aUpdateCount += db.update(TABLE_ALBUM, aValues,
                            "(" + COLUMN_ID + "=?)",
                            new String[]{album.id});
                }
                db.setTransactionSuccessful();
                LogUtils.debug("DownloaderManager",
                        "update data base, update media rows=" + mUpdateCount
                                + ", album rows=" + aUpdateCount);
            } catch (Exception e) {
                // upgrade failures are logged
                LogUtils.errorWithException("update offline database to version 2 failed", e);
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Reads every media row for all users, ignoring user_id. Returns null when the table is
         * empty; rows with unparsable JSON are logged and dropped.
         */
        private List<OfflineMedia> getMedias(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_MEDIA, MEDIA_PROJECTION, null, null, null, null, null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return null;
                }

                List<OfflineMedia> result = new ArrayList<>();
                int idx = cursor.getColumnIndex(COLUMN_JSON);
                while (cursor.moveToNext()) {
                    String json = cursor.getString(idx);
                    try {
                        OfflineMedia media = GsonHelper.getGson().fromJson(json,
                                OfflineMedia.class);
                        result.add(media);
                    } catch (JsonSyntaxException | JsonIOException e) {
                        LogUtils.error("DownloaderManager",
                                "parse database offline media failed");
                    }
                }
                return result;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * Reads every album for all users. Rows with unparsable JSON are logged and dropped, so
         * the migration neither counts nor rewrites them. Returns null when the table is empty.
         */
        private List<OfflineAlbum> getAlbums(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                cursor = db.query(
                        TABLE_ALBUM,
                        PROJECTION,
                        null,
                        null,
                        null,
                        null,
                        null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return null;
                }

                List<OfflineAlbum> result = new ArrayList<>();
                int idx = cursor.getColumnIndex(COLUMN_JSON);
                while (cursor.moveToNext()) {
                    String json = cursor.getString(idx);
                    try {
                        OfflineAlbum media =
                                GsonHelper.getGson().fromJson(json, OfflineAlbum.class);
                        result.add(media);
                    } catch (JsonSyntaxException | JsonIOException e) {
                        LogUtils.error("DownloaderManager",
                                "parse database offline media failed");
                    }
                }
                return result;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
