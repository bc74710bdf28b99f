/*
 * Extends a feed item with an optional coloured label and carries both through Android Parcels.
 * The parent's fields are written first and the Label is appended after them, so reading must
 * follow the same order. Label holds a background colour, which Gson fills from bg_color, and a
 * title.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.google.gson.annotations.SerializedName;

public class SearchTarget extends BaseFeedableItem implements Parcelable{

    public Label label;

    /**
     * Parent state must be read before the label, to match writeToParcel. A null label written by
     * writeParcelable reads back as null.
     */
    protected SearchTarget(Parcel in) {
        super(in);
        label = in.readParcelable(Label.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(label, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchTarget> CREATOR = new Creator<SearchTarget>() {
        @Override
        public SearchTarget createFromParcel(Parcel source) {
            return new SearchTarget(source);
        }

        @Override
        public SearchTarget[] newArray(int size) {
            return new SearchTarget[size];
        }
    };

    public static class Label implements Parcelable{

        @SerializedName(value = "bg_color")
        public String bgColor;
        public String title;

        /**
         * Label strings are read back in the order they were written: background colour, then
         * title. Swapping the two would swap the values.
         */
        protected Label(Parcel in) {
            bgColor = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bgColor);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Label> CREATOR = new Creator<Label>() {
            @Override
            public Label createFromParcel(Parcel source) {
                return new Label(source);
            }

            @Override
            public Label[] newArray(int size) {
                return new Label[size];
            }
        };
    }
}
