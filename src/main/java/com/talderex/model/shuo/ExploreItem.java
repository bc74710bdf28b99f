/*
 * Four strings of an explore list entry, filled by Gson from same-named JSON keys and parcelled
 * after the JData part in one fixed order.
 */
package com.talderex.model.shuo;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * An entry of the explore list.
 */
public class ExploreItem extends JData {
    @Expose
    public String title;
    @Expose
    public String description;
    @Expose
    public String image;
    @Expose
    public String url;

    public ExploreItem() {
    }

    /**
     * Reads title, description, image, url, the exact order writeToParcel writes them. All are
     * strings, so a mismatch would swap values silently. Nulls round-trip as null.
     */
    public ExploreItem(Parcel in) {
        super(in);
        title = in.readString();
        description = in.readString();
        image = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(url);
    }

    public static final Creator<ExploreItem> CREATOR = new Creator<ExploreItem>() {
        @Override
        public ExploreItem createFromParcel(Parcel source) {
            return new ExploreItem(source);
        }

        @Override
        public ExploreItem[] newArray(int size) {
            return new ExploreItem[size];
        }
    };
}
