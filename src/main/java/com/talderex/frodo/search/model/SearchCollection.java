/*
 * A collection entry holding a SearchTarget plus id, uri, title, source, a type name and a type
 * color. The strings are parcelled first and the target last. That order differs from the
 * declaration order, so the Parcel constructor and writeToParcel must be edited together.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchCollection implements Parcelable {

    public SearchTarget target;
    public String id;
    public String uri;
    public String title;
    public String source;

    /**
     * Filled from the JSON key type_name, whatever the field name suggests.
     */
    @SerializedName("type_name")
    public String titleName;

    @SerializedName("type_color")
    public String typeColor;

    protected SearchCollection(Parcel in) {
        id = in.readString();
        uri = in.readString();
        title = in.readString();
        source = in.readString();
        titleName = in.readString();
        typeColor = in.readString();
        target = in.readParcelable(SearchTarget.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(titleName);
        dest.writeString(typeColor);
        // The target is written last with writeParcelable and read with the SearchTarget class
        // loader; a null target round-trips as null.
        dest.writeParcelable(target, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchCollection> CREATOR = new Creator<SearchCollection>() {
        @Override
        public SearchCollection createFromParcel(Parcel in) {
            return new SearchCollection(in);
        }

        @Override
        public SearchCollection[] newArray(int size) {
            return new SearchCollection[size];
        }
    };
}
