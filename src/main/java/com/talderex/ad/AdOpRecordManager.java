/*
 * Tracks per-ad operation records, currently show counts, in a lazily created singleton map keyed
 * by ad id, and persists them as a JSON list through FileCache. getRecordMap loads the stored list
 * on first use, buildAdOpRecord counts a show, updateRecord writes the map in the background, and
 * rebuildOpRecord trims the records to a new ad list and writes synchronously. Only getInstance is
 * synchronized; the map is read and replaced without locking.
 */
package com.talderex.ad;

import android.content.Context;

import com.talderex.ad.api.JsonUtils;
import com.talderex.ad.model.AdOpRecord;
import com.talderex.ad.model.DoubanAd;
import com.talderex.ad.utils.FileCache;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class AdOpRecordManager {

    private static final String KEY_AD_OP_RECORD = "key_ad_op_record";
    public static final String AD_OP_ACTION_SHOW = "ad_op_action_show";

    private static AdOpRecordManager mInstance;

    /**
     * Null until loaded or first written; each ad id has at most one record.
     */
    private HashMap<String, AdOpRecord> mAdOpRecordMap;

    private AdOpRecordManager() {
    }

    public static synchronized AdOpRecordManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdOpRecordManager();
        }
        return mInstance;
    }

    public void buildAdOpRecord(String adId, String adAction) {
        AdOpRecord oneOpRecord = null;
        // If no map exists yet it starts empty instead of being loaded, so stored counts are kept
        // only when getRecordMap ran before this.
        if (mAdOpRecordMap == null) {
            mAdOpRecordMap = new HashMap<String, AdOpRecord>();
        } else {
            oneOpRecord = mAdOpRecordMap.get(adId);
        }
        if (oneOpRecord == null) {
            oneOpRecord = new AdOpRecord(adId);
            mAdOpRecordMap.put(adId, oneOpRecord);
        }
        // Any other action only makes sure a record exists.
        if (AD_OP_ACTION_SHOW.equals(adAction)) {
            oneOpRecord.showTimePlus();
        }
    }

    public HashMap<String, AdOpRecord> getRecordMap(Context context) {
        if (mAdOpRecordMap == null) {
            loadRecord(context);
        }
        return mAdOpRecordMap;
    }

    /**
     * Does nothing until the map exists. The values are copied on the calling thread and the
     * write runs on a TaskExecutor thread.
     */
    public void updateRecord(final Context context) {
        if (mAdOpRecordMap != null) {
            // The list holds the same record objects as the map, so count changes made before the
            // background write runs are written too.
            final List<AdOpRecord> recordList = new ArrayList<AdOpRecord>();
            recordList.addAll(mAdOpRecordMap.values());
            TaskExecutor.getInstance().execute(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    final Type md5InfoType = new TypeToken<List<AdOpRecord>>() {
                    }.getType();
                    FileCache.set(context, KEY_AD_OP_RECORD, JsonUtils.getGson().toJson(recordList, md5InfoType));
                    return null;
                }
            }, null, this);
        }
    }

    public void rebuildOpRecord(Context context, List<DoubanAd> doubanAdList) {
        if (doubanAdList == null) {
            return;
        }
        // Keeps records only for ads in the new list, carrying over both show counts by id.
        // Example: a map with A at 3 shows and B, rebuilt with the list A, C, gives A at 3, a
        // fresh C, and drops B. With no map loaded, every count restarts.
        List<AdOpRecord> newRecordList = new ArrayList<AdOpRecord>();
        for (DoubanAd ad : doubanAdList) {
            AdOpRecord newOne = new AdOpRecord(ad.id);
            if (mAdOpRecordMap != null) {
                AdOpRecord opRecord = mAdOpRecordMap.get(ad.id);
                if (opRecord != null) {
                    newOne.setOneDayShowTimes(opRecord.getOneDayShowTimes());
                    newOne.setShowTimes(opRecord.getShowTimes());
                }
            }
            newRecordList.add(newOne);
        }

        final Type md5InfoType = new TypeToken<List<AdOpRecord>>() {
        }.getType();
        // Written on the calling thread, before the in-memory map is replaced.
        FileCache.set(context, KEY_AD_OP_RECORD, JsonUtils.getGson().toJson(newRecordList, md5InfoType));

        mAdOpRecordMap = buildRecordMap(newRecordList);
    }

    private void loadRecord(Context context) {
        String strRecord = FileCache.getString(context, KEY_AD_OP_RECORD);
        final Type md5InfoType = new TypeToken<List<AdOpRecord>>() {
        }.getType();
        // Gson returns null for missing stored text, which buildRecordMap turns into an empty map.
        List<AdOpRecord> recordList = JsonUtils.getGson().fromJson(strRecord, md5InfoType);
        mAdOpRecordMap = buildRecordMap(recordList);
    }

    private HashMap<String, AdOpRecord> buildRecordMap(List<AdOpRecord> recordList) {
        HashMap<String, AdOpRecord> map = new HashMap<String, AdOpRecord>();
        if (recordList != null) {
            for (AdOpRecord one : recordList) {
                // A repeated id keeps the last record in the list.
                map.put(one.getAdId(), one);
            }
        }
        return map;
    }

}
