/*
 * Stores per-user data in a SQLite database whose file name is the userId field. It holds a
 * key-value table "kv_store" and an "auto_complete" table of UserExtend records saved as JSON,
 * each with a search index column. Every read and write goes through the helper, which the
 * constructor creates. After closeHelper, ensureHelper has to run again before any other method,
 * since they all dereference helper. Write methods catch database errors, log them in debug mode
 * and report failure through their return value; the readers return whatever rows were parsed
 * before a failure.
 */
package com.talderex.frodo.baseproject.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.util.SearchUtils;
import com.talderex.frodo.fangorns.model.UserExtend;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class UserDB {

    public static final String TAG = UserDB.class.getSimpleName();
    public static final boolean DEBUG = BaseProjectModuleApplication.debugMode;

    private UserDBHelper helper;
    /**
     * Used as the database file name when the helper is built, so a change takes effect only after
     * closeHelper followed by ensureHelper. Every instance that keeps the default "0" uses the
     * same file.
     */
    public String userId = "0";
    public Context context;

    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade with the stored
     * and new versions on the next open.
     */
    private static int DB_VERSION = 5;

    static String orderByIdDesc = " id DESC ";
    static String orderById = " id ";
    static String orderByCreatedDesc = " created DESC ";

    public UserDB(Context context) {
        this.context = context;
        ensureHelper();
    }

    /**
     * Creates the helper only once; an existing helper is kept even if userId or context changed
     * in the meantime.
     */
    public void ensureHelper() {
        if (helper == null) {
            helper = new UserDBHelper(context, userId, DB_VERSION);
        }
    }

    /**
     * Closes any open database and drops the helper, so the next ensureHelper opens a fresh one.
     */
    public final void closeHelper() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    static class UserDBHelper extends SQLiteOpenHelper {

        public UserDBHelper(Context context, String userId, int version) {
            // The null factory selects the default cursor factory.
            super(context, userId, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.debug(TAG, "UserDBHelper.onCreate()");
            // Runs only when the database file does not yet exist, and creates both table groups.
            Tables.createTables(db);
            Tables.createOtherTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            LogUtils.debug(TAG, "UserDBHelper.onUpgrade() " + oldVersion + " to " + newVersion);
            // Only createTables runs on upgrade, not createOtherTables.
            Tables.createTables(db);
            // Fires only when the upgrade crosses version 4: going from 3 to 5 triggers it, while
            // 4 to 5 and 2 to 3 do not.
            if (oldVersion < 4 && newVersion >= 4) {
                AutoCompleteController.getInstance().checkUpdate2(true);
            }
        }
    }

    /**
     * Empty or null keys are rejected before the database is touched.
     */
    public final boolean putEntry2(String key, String value, String type) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "putEntry() key=" + key + " type=" + type);
        }
        try {
            ContentValues values = new ContentValues();
            values.put("_key", key);
            values.put("_value", value);
            values.put("type", type);
            // Timestamp in epoch milliseconds, which getKVEntries2 sorts on.
            values.put("created", System.currentTimeMillis());
            SQLiteDatabase db = helper.getWritableDatabase();
            // Uses SQLite REPLACE, so a row that collides with an existing one on a unique
            // constraint replaces it; any error throws and lands in the catch, giving false.
            long result = db.replaceOrThrow("kv_store", null, values);
            return result > -1;
        } catch (Exception ex) {
            if (DEBUG) {
                LogUtils.debug(TAG, "putEntry() ex=" + ex);
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns entries newest first. The query has no where clause, so it reads rows whatever their
     * stored type and tags each entry with the caller's type argument.
     */
    public final List<Tables.KVEntry> getKVEntries2(String type, int maxCount) {
        LogUtils.debug(TAG, "getKVEntries() type=" + type + " maxCount=" + maxCount);
        SQLiteDatabase db = helper.getReadableDatabase();
        String whereClause = null;
        String[] whereArgs = null;
        String orderBy = "created DESC";
        // A maxCount of zero or less leaves the limit null, meaning all rows; 20 becomes the
        // string "20".
        String limit = maxCount > 0 ? String.valueOf(maxCount) : null;
        Cursor cursor = null;
        List<Tables.KVEntry> list = new ArrayList<>();
        try {
            cursor = db.query("kv_store", null, whereClause, whereArgs, null, null, orderBy,
                  limit);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final String key = cursor
                          .getString(cursor.getColumnIndex("_key"));
                    final String value = cursor
                          .getString(cursor.getColumnIndex("_value"));
                    final long created = cursor
                          .getLong(cursor.getColumnIndex("created"));
                    list.add(new Tables.KVEntry(key, value, type, created));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.debug(TAG, "getKVEntries() ex=" + e);
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    // Returns the number of rows written, or -1 when the list is null or empty.
    public final int saveAutoCompleteList(List<UserExtend> list) {
        if (list == null || list.isEmpty()) {
            return -1;
        }

        int listSize = list.size();
        int resultCount = 0;

        SQLiteDatabase db = null;
        // If getWritableDatabase throws, db stays null and the finally skips endTransaction.
        try {
            db = helper.getWritableDatabase();
            // All replacements share one transaction, so they are committed together or not at
            // all.
            db.beginTransaction();

            for (UserExtend auto : list) {
                // Each successful replace counts one row, e.g. a list of three gives 3 when none
                // throws.
                long result = db.replaceOrThrow(
                        "auto_complete", null, buildAutoCompleteValues(auto));

                if (result > -1) {
                    resultCount++;
                }
            }

            // Without this mark endTransaction rolls back; any exception before it, including ones
            // not caught here, leaves it unset.
            db.setTransactionSuccessful();
            String msg = "saveAutoComplete() data size is " + listSize + " inserted count is "
                    + resultCount;
            LogUtils.debug(TAG, msg);
        } catch (SQLiteException ex) {
            // The transaction is rolled back, so no row from this call is kept.
            resultCount = 0;
            if (DEBUG) {
                LogUtils.debug(TAG, "saveAutoComplete() ex=" + ex);
                ex.printStackTrace();
            }
        } finally {
            if (db != null) {
                // Commits when marked successful and rolls back otherwise; it also runs for
                // non-SQLite exceptions, which still propagate to the caller.
                db.endTransaction();
            }
        }

        return resultCount;
    }

    public final boolean saveAutoComplete2(final UserExtend auto) {
        // A null record or id is refused, since the id fills both key columns.
        if (auto == null || auto.id == null) {
            return false;
        }

        boolean succ = false;

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = buildAutoCompleteValues(auto);
            long result = db.replaceOrThrow(
                    "auto_complete", null, values);
            // The result is the new row ID; only a positive ID counts as success.
            succ = result > 0;
        } catch (SQLiteException ex) {
            if (DEBUG) {
                LogUtils.debug(TAG, "saveAutoComplete() ex=" + ex);
                ex.printStackTrace();
            }
        }

        return succ;
    }

    private static ContentValues buildAutoCompleteValues(UserExtend auto) {
        // The record's own id fills both id and user_id.
        ContentValues values = buildContentValues(auto, auto.id, auto.id);

        // Computed from the whole record on every save, so it follows the JSON stored in the data
        // column.
        String searchIndex = SearchUtils.buildSearchIndex(auto);
        values.put("search_index", searchIndex);

        return values;
    }

    public final int clearAutoComplete2() {
        int deleted = 0;

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // A null where clause deletes every row and returns how many went; a failure returns
            // 0.
            deleted = db.delete("auto_complete", null, null);
        } catch (SQLiteException ex) {
            if (DEBUG) {
                LogUtils.debug(TAG, "clearAutoComplete() ex=" + ex);
                ex.printStackTrace();
            }
        }

        return deleted;
    }

    public final List<UserExtend> getAutoComplete2() {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<UserExtend> list = new ArrayList<>();
        // This query sits outside the try, so an error opening the table reaches the caller
        // instead of yielding an empty list.
        Cursor cursor = db
              .query("auto_complete", null, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String data = cursor
                          .getString(cursor.getColumnIndex("data"));
                    UserExtend auto;
                    try {
                        auto = GsonHelper.getGson().fromJson(data, UserExtend.class);
                    } catch (JsonSyntaxException e1) {
                        if (DEBUG) {
                            LogUtils.debug(TAG, "getAutoComplete() JsonSyntaxException ex=" + e1);
                            e1.printStackTrace();
                        }

                        // In a do-while, continue jumps to the moveToNext condition, so an
                        // unparsable row is skipped and reading goes on with the next one.
                        continue;
                    }

                    list.add(auto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.debug(TAG, "getAutoComplete() ex=" + e);
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogUtils.debug(TAG, "getAutoComplete() size " + list.size());
        return list;
    }

    private static ContentValues buildContentValues(UserExtend data, String linkId, String id) {
        // Creation time is taken on each call, so every save refreshes created for the row.
        long created = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("user_id", linkId);
        values.put("created", created);
        // The whole record is stored as JSON, and this is what getAutoComplete2 parses back.
        values.put("data", GsonHelper.getGson().toJson(data));
        return values;
    }
}
