/*
 * Holds one photo source string, parcelled as a single string; TopicNote rebuilds its list of
 * these through CREATOR.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicPhoto implements Parcelable {

    public String src;

    /**
     * This is the only declared constructor and it is protected, so code outside this package and
     * its subclasses gets instances through CREATOR.
     */
    protected TopicPhoto(Parcel in) {
        src = in.readString();
    }

    public static final Creator<TopicPhoto> CREATOR = new Creator<TopicPhoto>() {
        @Override
        public TopicPhoto createFromParcel(Parcel in) {
            return new TopicPhoto(in);
        }

        @Override
        public TopicPhoto[] newArray(int size) {
            return new TopicPhoto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
    }
}
