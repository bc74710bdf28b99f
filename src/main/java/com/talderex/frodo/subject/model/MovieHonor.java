/*
 * Holds an honor's title, uri, kind and integer rank, and carries them through an Android Parcel.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieHonor implements Parcelable {

    public String title;
    public String uri;
    public String kind;
    public int rank;

    /**
     * Reads the three strings and then rank, in the order writeToParcel uses. The int has to stay
     * in the same position on both sides, or it would be read from a string's slot.
     */
    protected MovieHonor(Parcel in) {
        this.title = in.readString();
        this.uri = in.readString();
        this.kind = in.readString();
        this.rank = in.readInt();
    }

    public static final Parcelable.Creator<MovieHonor> CREATOR = new Parcelable.Creator<MovieHonor>() {
        @Override
        public MovieHonor createFromParcel(Parcel source) {
            return new MovieHonor(source);
        }

        @Override
        public MovieHonor[] newArray(int size) {
            return new MovieHonor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.uri);
        dest.writeString(this.kind);
        dest.writeInt(this.rank);
    }
}
