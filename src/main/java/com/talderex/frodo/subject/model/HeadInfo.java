/*
 * Carries a uri and a title through an Android Parcel. The constructor reads the two strings in
 * the order writeToParcel writes them: uri first, then title.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadInfo implements Parcelable {
    public String uri;
    public String title;

    public HeadInfo(Parcel in) {
        this.uri = in.readString();
        this.title = in.readString();
    }

    /**
     * The framework looks this field up by name to rebuild HeadInfo instances and arrays of them.
     */
    public static Creator<HeadInfo> CREATOR = new Creator<HeadInfo>() {
        @Override
        public HeadInfo createFromParcel(Parcel source) {
            return new HeadInfo(source);
        }

        @Override
        public HeadInfo[] newArray(int size) {
            return new HeadInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(title);
    }
}
