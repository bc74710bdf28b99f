/*
 * Stores the list of spilled event files as a JSON array string in StatPrefs. addFile reads the
 * list, appends to it and writes it back through saveFiles, which rewrites both the array and its
 * size. Both keys derive from the name given to the constructor.
 */
package com.talderex.amonsul.store;

import android.content.Context;

import com.talderex.amonsul.StatPrefs;
import com.talderex.amonsul.model.AppEventStoreFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The index of the event files spilled to storage, kept as JSON in the statistics preferences
 * with their count under countKey.
 */
public class FileDataKeeper {
    public final String listKey;
    public final String countKey;

    /**
     * For the name "app_event_store_files" the keys are "app_event_store_files_list" and
     * "app_event_store_files_count".
     */
    public FileDataKeeper(String name) {
        this.listKey = name + "_list";
        this.countKey = name + "_count";
    }

    /** A new file name, e.g. "stat_1700000000000.dat". */
    public static String newFileName() {
        return "stat_" + System.currentTimeMillis() + ".dat";
    }

    public synchronized void addFile(Context context, AppEventStoreFile file) {
        List<AppEventStoreFile> files = getFiles(context);
        files.add(file);
        saveFiles(context, files);
    }

    /**
     * Reads the stored count without parsing the list and without taking the lock; it is 0 before
     * any save.
     */
    public int getFileCount(Context context) {
        return StatPrefs.getInstance(context).getInt(countKey, 0);
    }

    public synchronized List<AppEventStoreFile> getFiles(Context context) {
        List<AppEventStoreFile> files = new ArrayList<>();
        try {
            // A missing entry reads as "[]" and gives an empty list. If parsing fails partway, the
            // files read before the failure are still returned.
            JSONArray array = new JSONArray(StatPrefs.getInstance(context).getString(listKey, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                AppEventStoreFile file = new AppEventStoreFile(json.optString("fp"), json.optLong("ct"), true);
                // The external flag comes from svsd and is true when that key is absent.
                file.external = json.optBoolean("svsd", true);
                files.add(file);
            }
        } catch (Exception ignored) {
        }
        return files;
    }

    public synchronized void saveFiles(Context context, List<AppEventStoreFile> files) {
        JSONArray array = new JSONArray();
        for (AppEventStoreFile file : files) {
            array.put(file.toJson());
        }
        StatPrefs prefs = StatPrefs.getInstance(context);
        prefs.putString(listKey, array.toString());
        prefs.putInt(countKey, files.size());
    }
}
