/*
 * Carries an id, title and uri and parcels them as three strings. The Parcel constructor must read
 * them in the same order writeToParcel writes them.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowingHotItem implements Parcelable {
    public String id;
    public String title;
    public String uri;

    public ShowingHotItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        uri = in.readString();
    }

    /**
     * ShowingHotItemList uses this creator to rebuild its items from a parcel.
     */
    public static Creator<ShowingHotItem> CREATOR = new Creator<ShowingHotItem>() {
        @Override
        public ShowingHotItem createFromParcel(Parcel source) {return new ShowingHotItem(source);}

        @Override
        public ShowingHotItem[] newArray(int size) {return new ShowingHotItem[size];}
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.uri);
    }
}
