/*
 * Carries one episode as Gson-mapped JSON or as a Parcelable. writeToParcel writes the number and
 * then the broadcast date. The Parcel constructor reads them back in the same order, so both must
 * change together.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One episode of a TV subject: its number and the date it is broadcast.
 */
public class SubjectEpisode implements Parcelable {
    public int number;

    /**
     * The date is kept as the raw string from the JSON.
     */
    @SerializedName("broadcast_date")
    public String broadcastDate;

    public SubjectEpisode() {
    }

    protected SubjectEpisode(Parcel in) {
        number = in.readInt();
        broadcastDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeString(broadcastDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubjectEpisode> CREATOR = new Creator<SubjectEpisode>() {
        @Override
        public SubjectEpisode createFromParcel(Parcel in) {
            return new SubjectEpisode(in);
        }

        @Override
        public SubjectEpisode[] newArray(int size) {
            return new SubjectEpisode[size];
        }
    };
}
