/*
 * Adds a column name (column_name in JSON) and a duration string to a BaseSearchItem. It extends
 * the parent's Parcel format by appending both strings after the parent's fields.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchVideoItem extends BaseSearchItem {
    @SerializedName(value = "column_name")
    public String columnName;
    public String duration;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.columnName);
        dest.writeString(this.duration);
    }

    public SearchVideoItem() {
    }

    /**
     * super(in) must run first so the parent reads its part of the Parcel. Column name and
     * duration are then read in write order.
     */
    protected SearchVideoItem(Parcel in) {
        super(in);
        this.columnName = in.readString();
        this.duration = in.readString();
    }

    public static final Parcelable.Creator<SearchVideoItem> CREATOR = new Parcelable.Creator<SearchVideoItem>() {
        @Override
        public SearchVideoItem createFromParcel(Parcel source) {
            return new SearchVideoItem(source);
        }

        @Override
        public SearchVideoItem[] newArray(int size) {
            return new SearchVideoItem[size];
        }
    };

    /**
     * Prints the parent's toString followed by both fields.
     */
    @Override
    public String toString() {
        return "SearchVideoItem{" +
                super.toString() +
                "columnName='" + columnName + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
