/*
 * Carries switch values that Gson parses from the JSON keys named in the annotations, and copies
 * them between components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. Booleans travel as one byte each, and the two nested configs
 * travel as Parcelables that may be null. httpDnsEnableLevel is private and exposed only through
 * its getter.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeatureSwitch implements Parcelable {

    public static final Parcelable.Creator<FeatureSwitch> CREATOR = new Parcelable.Creator<FeatureSwitch>() {
        @Override
        public final FeatureSwitch createFromParcel(Parcel source) {
            return new FeatureSwitch(source);
        }

        @Override
        public final FeatureSwitch[] newArray(int size) {
            return new FeatureSwitch[size];
        }
    };

    /**
     * When Gson builds the object through the no-arg constructor and the key is absent, the
     * initializer value 10_000 stays.
     */
    @SerializedName(value = "android_http_dns_enable_level")
    private int httpDnsEnableLevel = 10_000;

    @SerializedName(value = "abt_id")
    public String abtId;

    @SerializedName(value = "landing_uri")
    public String landingUri;
    
    @SerializedName(value = "enable_video_publish")
    public boolean enableVideoPublish;

    @SerializedName(value = "android_beta")
    public int androidBeta;

    /**
     * Defaults to true rather than false, so an absent key leaves the medium poster page enabled.
     */
    @SerializedName(value = "show_poster_medium_page")
    public boolean showPosterMediumPage = true;

    @SerializedName(value = "ugc_default_sorts")
    public FSUgcDefaultSorts ugcDefaultSorts;

    @SerializedName(value = "fake_ad_fetch_in_advance")
    public int fakeAdFetchInAdvance;

    /**
     * An absent key leaves 0, which equals FEED_MODE_TYPE_NEW.
     */
    @SerializedName(value = "feed_mode_type")
    public int feedModeType;

    public static final int FEED_MODE_TYPE_NEW = 0;

    public static final int FEED_MODE_TYPE_OLD = 1;

    @SerializedName(value = "splash_ad_fetch_timeout")
    public int splashAdFetchTimeout;

    @SerializedName(value = "feed_max_lines_config")
    public FeedMaxLinesConfig feedMaxLinesConfig;

    public FeatureSwitch() {
    }

    protected FeatureSwitch(Parcel in) {
        httpDnsEnableLevel = in.readInt();
        abtId = in.readString();
        landingUri = in.readString();
        // A byte of 1 means true; any other byte value reads as false.
        enableVideoPublish = in.readByte() == 1;
        androidBeta = in.readInt();
        showPosterMediumPage = in.readByte() == 1;
        // Each nested Parcelable is read with its own class loader so the class name stored by
        // writeParcelable resolves; null is kept as null.
        ugcDefaultSorts = in.readParcelable(FSUgcDefaultSorts.class.getClassLoader());
        fakeAdFetchInAdvance = in.readInt();
        feedModeType = in.readInt();
        splashAdFetchTimeout = in.readInt();
        feedMaxLinesConfig = in.readParcelable(FeedMaxLinesConfig.class.getClassLoader());
    }

    public int getHttpDnsEnableLevel() {
        return httpDnsEnableLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(httpDnsEnableLevel);
        dest.writeString(abtId);
        dest.writeString(landingUri);
        dest.writeByte((byte) (enableVideoPublish ? 1 : 0));
        dest.writeInt(androidBeta);
        dest.writeByte((byte) (showPosterMediumPage ? 1 : 0));
        dest.writeParcelable(ugcDefaultSorts, flags);
        dest.writeInt(fakeAdFetchInAdvance);
        dest.writeInt(feedModeType);
        dest.writeInt(splashAdFetchTimeout);
        dest.writeParcelable(feedMaxLinesConfig, flags);
    }

    @Override
    public String toString() {
        return "FeatureSwitch{" +
                ", httpDns=" + httpDnsEnableLevel  +
                ", abtId=" + abtId  +
                "}";
    }
}
