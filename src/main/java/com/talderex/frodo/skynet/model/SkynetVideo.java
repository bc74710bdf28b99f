/*
 * Extends Movie with Skynet-specific fields such as rating count, payment and pre-release text,
 * request id and blurb, and parcels them after the Movie part. Instances are either rebuilt from a
 * Parcel or copied from an existing Movie.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.subject.Movie;
import com.google.gson.annotations.SerializedName;

public class SkynetVideo extends Movie implements Parcelable {

    public int ratingCount;

    @SerializedName(value = "created_at")
    public String createAt;

    @SerializedName(value = "payment_desc")
    public String paymentDesc;

    @SerializedName(value = "pre_release_desc")
    public String preReleaseDesc;

    /**
     * similarVideoName, activeCardShowed and skynetEntryType are never written to the Parcel, so
     * after a round trip they come back as null or false.
     */
    public String similarVideoName;

    @SerializedName(value = "req_id")
    public String reqId;

    public boolean activeCardShowed;

    public String blurb;

    public String skynetEntryType;

    protected SkynetVideo(Parcel in) {
        // Movie's fields must be read first because writeToParcel calls the superclass first. The
        // extra fields then follow in the same order they are written.
        super(in);
        ratingCount = in.readInt();
        createAt = in.readString();
        paymentDesc = in.readString();
        preReleaseDesc = in.readString();
        reqId = in.readString();
        blurb = in.readString();
    }

    public static final Creator<SkynetVideo> CREATOR = new Creator<SkynetVideo>() {
        @Override
        public SkynetVideo createFromParcel(Parcel in) {
            return new SkynetVideo(in);
        }

        @Override
        public SkynetVideo[] newArray(int size) {
            return new SkynetVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(ratingCount);
        dest.writeString(createAt);
        dest.writeString(paymentDesc);
        dest.writeString(preReleaseDesc);
        dest.writeString(reqId);
        dest.writeString(blurb);
    }

    /**
     * Copies the listed Movie fields by reference, so objects such as countries and vendors are
     * shared with the source movie. The Skynet-only fields stay unset.
     */
    public SkynetVideo(Movie movie) {
        this.title = movie.title;
        this.id = movie.id;
        this.uri = movie.uri;
        this.alt = movie.alt;
        this.type = movie.type;
        this.picture = movie.picture;
        this.interest = movie.interest;
        this.rating = movie.rating;
        this.countries = movie.countries;
        this.durations = movie.durations;
        this.year = movie.year;
        this.infoUrl = movie.infoUrl;
        this.isTv = movie.isTv;
        this.vendors = movie.vendors;
    }
}
