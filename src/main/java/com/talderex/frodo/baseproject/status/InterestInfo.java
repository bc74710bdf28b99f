/*
 * Gson-mapped, Parcelable record of an interest in a subject: its status, the subject id and type,
 * the wish count, a rating and a creation time. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Rating;
import com.google.gson.annotations.SerializedName;

public class InterestInfo implements Parcelable {

    /**
     * Takes the JSON key "status" from its field name.
     */
    public String status;

    @SerializedName("subject_id")
    public String subjectId;

    @SerializedName("subject_type")
    public String subjectType;

    @SerializedName("wish_count")
    public int wishCount;

    public Rating rating;

    /**
     * Kept as the raw string from JSON, with no parsing into a date.
     */
    @SerializedName("create_time")
    public String createTime;

    public InterestInfo() {
    }

    protected InterestInfo(Parcel in) {
        status = in.readString();
        subjectId = in.readString();
        subjectType = in.readString();
        wishCount = in.readInt();
        // The nested Rating needs its own class loader to be rebuilt. It may also come back null,
        // because writeParcelable can write a null.
        rating = in.readParcelable(Rating.class.getClassLoader());
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(subjectId);
        dest.writeString(subjectType);
        dest.writeInt(wishCount);
        dest.writeParcelable(rating, flags);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterestInfo> CREATOR = new Creator<InterestInfo>() {
        @Override
        public InterestInfo createFromParcel(Parcel in) {
            return new InterestInfo(in);
        }

        @Override
        public InterestInfo[] newArray(int size) {
            return new InterestInfo[size];
        }
    };
}
