/*
 * A label and uri pair used as the source of a SearchBusinessItem, parcelled as label then uri.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchBusinessItemFrom implements Parcelable {
    public String label;
    public String uri;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.uri);
    }

    public SearchBusinessItemFrom() {
    }

    /**
     * Must read label before uri to mirror writeToParcel; both are strings, so a swapped order
     * would not fail but would exchange the values.
     */
    protected SearchBusinessItemFrom(Parcel in) {
        this.label = in.readString();
        this.uri = in.readString();
    }

    public static final Parcelable.Creator<SearchBusinessItemFrom> CREATOR = new Parcelable.Creator<SearchBusinessItemFrom>() {
        @Override
        public SearchBusinessItemFrom createFromParcel(Parcel source) {
            return new SearchBusinessItemFrom(source);
        }

        @Override
        public SearchBusinessItemFrom[] newArray(int size) {
            return new SearchBusinessItemFrom[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
