/*
 * A hot topic with uri, title and source, parcelled in that order.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HotTopic implements Parcelable {
    public String uri;
    public String title;
    public String source;

    protected HotTopic(Parcel in) {
        uri = in.readString();
        title = in.readString();
        source = in.readString();
    }

    public static final Creator<HotTopic> CREATOR = new Creator<HotTopic>() {
        @Override
        public HotTopic createFromParcel(Parcel in) {
            return new HotTopic(in);
        }

        @Override
        public HotTopic[] newArray(int size) {
            return new HotTopic[size];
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
        dest.writeString(source);
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so the topic qualifies only when uri and
     * title both hold text, and source is not checked. For example, uri "x" with title "" returns
     * false.
     */
    public boolean isNotEmpty() {
        return !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(title);
    }

}
