/*
 * Parcelable flag, mapped from has_new_recs, telling whether new user recommendations exist; it
 * travels through the parcel as one byte.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewRecommendUser implements Parcelable {
    @SerializedName("has_new_recs")
    public boolean hasNewRecs;

    protected NewRecommendUser(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel writes only 1 for true and 0 for false.
        hasNewRecs = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this as the only write so it matches the single byte the Parcel constructor reads.
        dest.writeByte((byte) (hasNewRecs ? 1 : 0));
    }

    public static final Creator<NewRecommendUser> CREATOR = new Creator<NewRecommendUser>() {
        @Override
        public NewRecommendUser createFromParcel(Parcel in) {
            return new NewRecommendUser(in);
        }

        @Override
        public NewRecommendUser[] newArray(int size) {
            return new NewRecommendUser[size];
        }
    };
}
