/*
 * Models one award record and parcels all of it: the win flag, a type string, and the linked
 * category, ceremony and movie objects.
 */
package com.talderex.frodo.subject.model.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.subject.Movie;
import com.google.gson.annotations.SerializedName;

public class Award implements Parcelable {

    @SerializedName("is_won")
    public boolean isWon; // 是否获奖
    public String type;
    public Category category;
    public Ceremony ceremony;
    public Movie movie;

    /**
     * Reads the three nested Parcelables first, then the win byte and the type, matching the write
     * order. Each nested read uses its own class's loader so that the right CREATOR is found.
     */
    protected Award(Parcel in) {
        category = in.readParcelable(Category.class.getClassLoader());
        ceremony = in.readParcelable(Ceremony.class.getClassLoader());
        movie = in.readParcelable(Movie.class.getClassLoader());
        isWon = in.readByte() != 0;
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(category, flags);
        dest.writeParcelable(ceremony, flags);
        dest.writeParcelable(movie, flags);
        dest.writeByte((byte) (isWon ? 1 : 0));
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Award> CREATOR = new Creator<Award>() {
        @Override
        public Award createFromParcel(Parcel in) {
            return new Award(in);
        }

        @Override
        public Award[] newArray(int size) {
            return new Award[size];
        }
    };
}
