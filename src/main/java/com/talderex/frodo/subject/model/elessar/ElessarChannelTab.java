/*
 * Describes one channel tab by uid, title and uri, and copies these three strings through a Parcel
 * in the same order on read and write.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

public class ElessarChannelTab implements Parcelable {
    public String uid;
    public String title;
    public String uri;

    /**
     * Creates a tab without a Parcel, with all three fields left null until they are set.
     */
    public ElessarChannelTab() {

    }

    protected ElessarChannelTab(Parcel in) {
        uid = in.readString();
        title = in.readString();
        uri = in.readString();
    }

    public static final Creator<ElessarChannelTab> CREATOR = new Creator<ElessarChannelTab>() {
        @Override
        public ElessarChannelTab createFromParcel(Parcel in) {
            return new ElessarChannelTab(in);
        }

        @Override
        public ElessarChannelTab[] newArray(int size) {
            return new ElessarChannelTab[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
