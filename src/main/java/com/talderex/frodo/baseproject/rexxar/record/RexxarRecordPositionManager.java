/*
 * Keeps scroll positions keyed by page as a JSON list in one shared preferences entry. The lazily
 * created singleton loads that list once, on the first saveRecord, and then edits the cached list,
 * while each call of loadRecords reads the stored copy again.
 */
package com.talderex.frodo.baseproject.rexxar.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import proguard.annotation.Keep;

public class RexxarRecordPositionManager {

    /**
     * Null until the first saveRecord; after that it is the in-memory list that each save writes
     * out in full.
     */
    public List<Record> records;

    public static RexxarRecordPositionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialized only when getInstance first touches it, and JVM class
     * initialization creates the instance exactly once.
     */
    static class InstanceHolder {
        private final static RexxarRecordPositionManager instance = new RexxarRecordPositionManager();
    }

    private RexxarRecordPositionManager() {}

    public List<Record> loadRecords(Context context) {
        if (context == null) return null;
        SharedPreferences sp = context.getSharedPreferences("rexxar_scroll", Context.MODE_PRIVATE);
        String json = sp.getString("key_scroll", null);
        List<Record> list;
        // A missing entry and malformed JSON both give an empty list rather than an error.
        if (json != null) {
            Type listType = new TypeToken<List<Record>>(){}.getType();
            try {
                list = (List<Record>) GsonHelper.getGson().fromJson(json, listType);
            } catch (JsonSyntaxException e) {
                list = new ArrayList<>(5);
            }
        } else {
            list = new ArrayList<>(5);
        }
        return list;
    }

    /**
     * Keeps the page's position in place of an older one (Record.equals compares keys) and saves
     * the list where loadRecords reads it.
     */
    public void saveRecord(Context context, String key, int position) {
        if (records == null) {
            records = loadRecords(context);
        }
        Record record = new Record();
        record.key = key;
        record.position = position;
        // Removing before adding drops the entry with the same key, so repeated saves of one page
        // keep a single entry that moves to the end; e.g. saving A at 10 and then at 40 leaves one
        // A with 40.
        records.remove(record);
        records.add(record);
        // The whole list is serialized on every save, and apply() writes it to disk
        // asynchronously.
        context.getSharedPreferences("rexxar_scroll", Context.MODE_PRIVATE).edit()
                .putString("key_scroll", GsonHelper.getGson().toJson(records)).apply();
    }

    @Keep
    public static class Record {
        public String key;
        public int position;

        /**
         * Equality looks only at key, so remove in saveRecord finds the old entry whatever its
         * position.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof Record)) return false;
            return TextUtils.equals(this.key, ((Record) obj).key);
        }
    }
}
