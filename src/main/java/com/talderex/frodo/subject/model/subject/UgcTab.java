/*
 * Holds a tab's source, type, title, uri and id strings and an integer count, and parcels them in
 * that order.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcTab implements Parcelable {

    public String source;
    public String type;
    public String title;
    public String uri;
    public String id;
    public int count;

    public UgcTab() {}

    /**
     * Public, unlike the other parcel constructors here, so any code can build a UgcTab from a
     * Parcel. It must read in the same order writeToParcel writes, with count last as an int.
     */
    public UgcTab(Parcel in) {
        source = in.readString();
        type = in.readString();
        title = in.readString();
        uri = in.readString();
        id = in.readString();
        count = in.readInt();
    }

    public static Creator<UgcTab> CREATOR = new Creator<UgcTab>() {

        @Override
        public UgcTab createFromParcel(Parcel source) {
            return new UgcTab(source);
        }

        @Override
        public UgcTab[] newArray(int size) {
            return new UgcTab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(id);
        dest.writeInt(count);
    }
}
