/*
 * Wraps a single cover image url and copies it through a Parcel as one string.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

public class ElessarCover implements Parcelable {
    public static Creator<ElessarCover> CREATOR = new Creator<ElessarCover>() {
        @Override
        public ElessarCover createFromParcel(Parcel in) {
            return new ElessarCover(in);
        }

        @Override
        public ElessarCover[] newArray(int size) {
            return new ElessarCover[size];
        }
    };

    /**
     * All three constructors set only url. This one leaves it null, the next takes it directly,
     * and the Parcel one reads the single string that writeToParcel writes.
     */
    public ElessarCover() { }

    public ElessarCover(String cover) {
        url = cover;
    }

    public ElessarCover(Parcel in) {
        url = in.readString();
    }

    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

}
