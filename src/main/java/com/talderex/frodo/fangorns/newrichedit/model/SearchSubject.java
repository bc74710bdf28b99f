/*
 * Holds one search result with an optional nested Label, both filled by Gson and passed through
 * Parcels. The outer writeToParcel writes seven strings and then the label, and the Parcel
 * constructor reads them back in that order; Label does the same for its three strings.
 */
package com.talderex.frodo.fangorns.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A subject found by the editor's subject search (what the card of an inserted subject shows).
 */
public class SearchSubject implements Parcelable {

    public static final Creator<SearchSubject> CREATOR = new Creator<SearchSubject>() {
        @Override
        public SearchSubject createFromParcel(Parcel in) {
            return new SearchSubject(in);
        }

        @Override
        public SearchSubject[] newArray(int size) {
            return new SearchSubject[size];
        }
    };

    public String id;
    public String uri;
    public String url;
    public String type;
    public String title;
    public String info;
    @SerializedName("cover_url")
    public String coverUrl;
    /**
     * May be null: writeParcelable records a null marker for it, and readParcelable then returns
     * null.
     */
    public Label label;

    public SearchSubject() {
    }

    protected SearchSubject(Parcel in) {
        id = in.readString();
        uri = in.readString();
        url = in.readString();
        type = in.readString();
        title = in.readString();
        info = in.readString();
        coverUrl = in.readString();
        // Label's class loader is passed so that readParcelable can find the Label class when the
        // parcel is unpacked.
        label = in.readParcelable(Label.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uri);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(info);
        dest.writeString(coverUrl);
        // Writes the label's class name before its fields, which is how readParcelable knows to
        // use Label.CREATOR.
        dest.writeParcelable(label, flags);
    }

    /**
     * The badge shown beside a result: its text and colours ("#rrggbb").
     */
    public static class Label implements Parcelable {

        /**
         * readParcelable finds this through the class name that writeParcelable wrote.
         */
        public static final Creator<Label> CREATOR = new Creator<Label>() {
            @Override
            public Label createFromParcel(Parcel in) {
                return new Label(in);
            }

            @Override
            public Label[] newArray(int size) {
                return new Label[size];
            }
        };

        public String title;
        public String color;
        /**
         * Gson fills this from the JSON key bg_color, while color has no annotation and maps to
         * the key color.
         */
        @SerializedName("bg_color")
        public String bgColor;

        public Label() {
        }

        protected Label(Parcel in) {
            title = in.readString();
            color = in.readString();
            bgColor = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(color);
            dest.writeString(bgColor);
        }
    }
}
