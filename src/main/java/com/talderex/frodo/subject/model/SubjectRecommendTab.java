/*
 * A recommendation category that is parcelled as its key and then its title. The Parcel
 * constructor must read the two strings in the order writeToParcel writes them. CREATOR rebuilds
 * single instances and arrays from a parcel.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recommendation category: its key for the API and its title.
 */
public class SubjectRecommendTab implements Parcelable {
    public String key;
    public String title;

    public SubjectRecommendTab() {
    }

    protected SubjectRecommendTab(Parcel in) {
        key = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here is a file descriptor.
        return 0;
    }

    public static final Creator<SubjectRecommendTab> CREATOR = new Creator<SubjectRecommendTab>() {
        @Override
        public SubjectRecommendTab createFromParcel(Parcel in) {
            return new SubjectRecommendTab(in);
        }

        @Override
        public SubjectRecommendTab[] newArray(int size) {
            return new SubjectRecommendTab[size];
        }
    };
}
