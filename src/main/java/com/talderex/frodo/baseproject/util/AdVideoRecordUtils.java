/*
 * Sends video-ad tracking URLs for start, first quartile, midpoint, third quartile and completion,
 * each at most once per ad per feed. State is a SparseArray keyed by feedKey, where each entry
 * maps an ad id to an ExposedRecord of five flags. Each record method sends its stage's URLs only
 * when that flag is unset and then sets it. clearRecords drops one feed's map, so its ads can be
 * reported again.
 */
package com.talderex.frodo.baseproject.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talderex.frodo.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdVideoRecordUtils {

    /**
     * Created on the first getInstance call, without locking.
     */
    private static AdVideoRecordUtils instance;

    public static AdVideoRecordUtils getInstance() {
        if (instance == null) {
            instance = new AdVideoRecordUtils();
        }
        return instance;
    }

    /**
     * A static field assigned by the private constructor, so getInstance must have run before
     * clearRecords touches it.
     */
    private static SparseArray<Map<String, ExposedRecord>> records;

    private AdVideoRecordUtils() {
        records = new SparseArray<>();
    }

    /**
     * Example: the first recordStart(7, ad "a") creates feed 7's map, sends videoMonitorUrls and
     * stores a record with started set. A repeat call sends nothing. After clearRecords(7) the
     * same call sends again.
     */
    public final void recordStart(int feedKey, AdUrls adUrls) {
        Map<String, ExposedRecord> adRecords = records.get(feedKey);
        if (adRecords == null) {
            adRecords = new HashMap<>();
            records.put(feedKey, adRecords);
        }
        // A null adUrls or an empty id returns without sending, though the feed's map has already
        // been created.
        if (isInvalidUrls(adUrls)) {
            return;
        }
        ExposedRecord exposedRecord = adRecords.get(adUrls.id);
        // A record created by another stage first, for example by recordMidPoint, exists with
        // started still false, so the start URLs are still sent once.
        if (exposedRecord == null || !exposedRecord.started) {
            AdUtils.sendTrackUrls(adUrls.videoMonitorUrls);
            LogUtils.debug("AdVideoRecordUtils==", "startPlay");
            if (exposedRecord == null) {
                exposedRecord = new ExposedRecord();
                adRecords.put(adUrls.id, exposedRecord);
            }
            exposedRecord.started = true;
        }
    }

    /**
     * Same once-per-ad rule for videoFirstQuartileUrls and the firstQuartile flag. Each stage
     * checks only its own flag, so stages may arrive in any order.
     */
    public final void recordFirstQuartile(int feedKey, AdUrls adUrls) {
        Map<String, ExposedRecord> adRecords = records.get(feedKey);
        if (adRecords == null) {
            adRecords = new HashMap<>();
            records.put(feedKey, adRecords);
        }
        if (isInvalidUrls(adUrls)) {
            return;
        }
        ExposedRecord exposedRecord = adRecords.get(adUrls.id);
        if (exposedRecord == null || !exposedRecord.firstQuartile) {
            AdUtils.sendTrackUrls(adUrls.videoFirstQuartileUrls);
            LogUtils.debug("AdVideoRecordUtils==", "firstQuartile");
            if (exposedRecord == null) {
                exposedRecord = new ExposedRecord();
                adRecords.put(adUrls.id, exposedRecord);
            }
            exposedRecord.firstQuartile = true;
        }
    }

    /**
     * Sends videoMidPointUrls once per ad per feed, guarded by the midPoint flag.
     */
    public final void recordMidPoint(int feedKey, AdUrls adUrls) {
        Map<String, ExposedRecord> adRecords = records.get(feedKey);
        if (adRecords == null) {
            adRecords = new HashMap<>();
            records.put(feedKey, adRecords);
        }
        if (isInvalidUrls(adUrls)) {
            return;
        }
        ExposedRecord exposedRecord = adRecords.get(adUrls.id);
        if (exposedRecord == null || !exposedRecord.midPoint) {
            AdUtils.sendTrackUrls(adUrls.videoMidPointUrls);
            LogUtils.debug("AdVideoRecordUtils==", "midPoint");
            if (exposedRecord == null) {
                exposedRecord = new ExposedRecord();
                adRecords.put(adUrls.id, exposedRecord);
            }
            exposedRecord.midPoint = true;
        }
    }

    /**
     * Sends videoThirdQuartileUrls once per ad per feed, guarded by the thirdQuartile flag.
     */
    public final void recordThirdQuartile(int feedKey, AdUrls adUrls) {
        Map<String, ExposedRecord> adRecords = records.get(feedKey);
        if (adRecords == null) {
            adRecords = new HashMap<>();
            records.put(feedKey, adRecords);
        }
        if (isInvalidUrls(adUrls)) {
            return;
        }
        ExposedRecord exposedRecord = adRecords.get(adUrls.id);
        if (exposedRecord == null || !exposedRecord.thirdQuartile) {
            AdUtils.sendTrackUrls(adUrls.videoThirdQuartileUrls);
            LogUtils.debug("AdVideoRecordUtils==", "third");
            if (exposedRecord == null) {
                exposedRecord = new ExposedRecord();
                adRecords.put(adUrls.id, exposedRecord);
            }
            exposedRecord.thirdQuartile = true;
        }
    }

    /**
     * Sends videoCompleteUrls once per ad per feed, guarded by the complete flag.
     */
    public final void recordComplete(int feedKey, AdUrls adUrls) {
        Map<String, ExposedRecord> adRecords = records.get(feedKey);
        if (adRecords == null) {
            adRecords = new HashMap<>();
            records.put(feedKey, adRecords);
        }
        if (isInvalidUrls(adUrls)) {
            return;
        }
        ExposedRecord exposedRecord = adRecords.get(adUrls.id);
        if (exposedRecord == null || !exposedRecord.complete) {
            AdUtils.sendTrackUrls(adUrls.videoCompleteUrls);
            LogUtils.debug("AdVideoRecordUtils==", "complete");
            if (exposedRecord == null) {
                exposedRecord = new ExposedRecord();
                adRecords.put(adUrls.id, exposedRecord);
            }
            exposedRecord.complete = true;
        }
    }

    /**
     * Resets every flag for every ad in that feed. A key with no map is simply ignored by
     * SparseArray.remove.
     */
    public static void clearRecords(int feedKey) {
        records.remove(feedKey);
    }

    /**
     * Exists per ad id per feed. A flag is set once its stage's URLs have been sent and is cleared
     * only when the whole feed map is dropped.
     */
    static class ExposedRecord {
        boolean started;
        boolean firstQuartile;
        boolean midPoint;
        boolean thirdQuartile;
        boolean complete;
    }

    /**
     * Tracking URL lists for one ad, identified by id. The write order in writeToParcel must match
     * the reading constructor field by field, so a new field has to be added at the same position
     * in both.
     */
    public static class AdUrls implements Parcelable {

        public String id;

        public ArrayList<String> monitorUrls;
        public ArrayList<String> videoThirdQuartileUrls;
        public ArrayList<String> videoFirstQuartileUrls;
        public ArrayList<String> videoCompleteUrls;
        public ArrayList<String> videoMidPointUrls;
        public ArrayList<String> videoPauseUrls;
        public ArrayList<String> videoResumeUrls;
        public ArrayList<String> videoMuteUrls;
        public ArrayList<String> videoUnmuteUrls;
        public ArrayList<String> videoMonitorUrls;

        public AdUrls() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeStringList(this.monitorUrls);
            dest.writeStringList(this.videoThirdQuartileUrls);
            dest.writeStringList(this.videoFirstQuartileUrls);
            dest.writeStringList(this.videoCompleteUrls);
            dest.writeStringList(this.videoMidPointUrls);
            dest.writeStringList(this.videoPauseUrls);
            dest.writeStringList(this.videoResumeUrls);
            dest.writeStringList(this.videoMuteUrls);
            dest.writeStringList(this.videoUnmuteUrls);
            dest.writeStringList(this.videoMonitorUrls);
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them. A list written as null comes
         * back as null.
         */
        protected AdUrls(Parcel in) {
            this.id = in.readString();
            this.monitorUrls = in.createStringArrayList();
            this.videoThirdQuartileUrls = in.createStringArrayList();
            this.videoFirstQuartileUrls = in.createStringArrayList();
            this.videoCompleteUrls = in.createStringArrayList();
            this.videoMidPointUrls = in.createStringArrayList();
            this.videoPauseUrls = in.createStringArrayList();
            this.videoResumeUrls = in.createStringArrayList();
            this.videoMuteUrls = in.createStringArrayList();
            this.videoUnmuteUrls = in.createStringArrayList();
            this.videoMonitorUrls = in.createStringArrayList();
        }



        /**
         * Required by Parcelable to rebuild AdUrls objects and typed arrays from a Parcel.
         */
        public static final Parcelable.Creator<AdUrls> CREATOR = new Parcelable.Creator() {
            @Override
            public AdUrls createFromParcel(Parcel source) {
                return new AdUrls(source);
            }

            @Override
            public AdUrls[] newArray(int size) {
                return new AdUrls[size];
            }
        };
    }

    /**
     * Valid means non-null with a non-empty id. Its URL lists may still be null, which
     * sendTrackUrls ignores.
     */
    private static boolean isInvalidUrls(AdUrls adUrls) {
        return adUrls == null || TextUtils.isEmpty(adUrls.id);
    }
}
