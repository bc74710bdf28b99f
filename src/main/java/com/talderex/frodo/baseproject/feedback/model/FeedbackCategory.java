/*
 * A feedback category that can be passed through a Parcel. The parcel constructor reads the four
 * strings in the same order writeToParcel writes them (id, title, desc, icon), and CREATOR is what
 * Android calls to rebuild the object.
 */
package com.talderex.frodo.baseproject.feedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A feedback category (question type) of the help center.
 */
public class FeedbackCategory implements Parcelable {
    public String id;
    public String title;
    public String desc;
    public String icon;

    public FeedbackCategory() {
    }

    /**
     * The read order must match writeToParcel exactly, or the fields come back shifted.
     */
    protected FeedbackCategory(Parcel in) {
        id = in.readString();
        title = in.readString();
        desc = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<FeedbackCategory> CREATOR = new Creator<FeedbackCategory>() {
        @Override
        public FeedbackCategory createFromParcel(Parcel in) {
            return new FeedbackCategory(in);
        }

        @Override
        public FeedbackCategory[] newArray(int size) {
            return new FeedbackCategory[size];
        }
    };
}
