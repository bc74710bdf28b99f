/*
 * Pairs a subject's rating with the reason text the JSON gives under null_rating_reason. Parceling
 * writes the rating and then the reason, and reads them back in that order.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Rating;
import com.google.gson.annotations.SerializedName;

public class RatingGroup implements Parcelable {
    public Rating rating;
    @SerializedName(value = "null_rating_reason")
    public String nullRatingReason;

    protected RatingGroup(Parcel in) {
        rating = in.readParcelable(Rating.class.getClassLoader());
        // Reads must follow writeToParcel's order: the rating parcelable first, then the reason
        // string.
        nullRatingReason = in.readString();
    }

    public static final Creator<RatingGroup> CREATOR = new Creator<RatingGroup>() {
        @Override
        public RatingGroup createFromParcel(Parcel in) {
            return new RatingGroup(in);
        }

        @Override
        public RatingGroup[] newArray(int size) {
            return new RatingGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rating, flags);
        dest.writeString(nullRatingReason);
    }
}
