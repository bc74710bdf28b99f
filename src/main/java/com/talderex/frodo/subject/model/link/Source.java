/*
 * Moves a link source's name, icon and url through a Parcel as three strings in a fixed order, so
 * the Parcel constructor and writeToParcel must always change together.
 */
package com.talderex.frodo.subject.model.link;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a shared link comes from: the site's name, icon and address.
 */
public class Source implements Parcelable {
    public String name;
    public String icon;
    public String url;

    public Source() {
    }

    /**
     * Reads the strings in the order writeToParcel wrote them: name, icon, url.
     */
    protected Source(Parcel in) {
        name = in.readString();
        icon = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field, named CREATOR, to rebuild a Source, or an array of them, from a
     * Parcel.
     */
    public static final Creator<Source> CREATOR = new Creator<Source>() {
        @Override
        public Source createFromParcel(Parcel in) {
            return new Source(in);
        }

        @Override
        public Source[] newArray(int size) {
            return new Source[size];
        }
    };
}
