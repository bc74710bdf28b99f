/*
 * Carries one source string through a Parcel; the protected constructor reads exactly the one
 * string writeToParcel writes, so both must change together.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

public class RecInfo implements Parcelable {

    public String source;

    protected RecInfo(Parcel in) {
        source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecInfo> CREATOR = new Creator<RecInfo>() {
        @Override
        public RecInfo createFromParcel(Parcel in) {
            return new RecInfo(in);
        }

        @Override
        public RecInfo[] newArray(int size) {
            return new RecInfo[size];
        }
    };
}
