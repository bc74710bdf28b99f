/*
 * A search item that also carries the query string, parcelled after the base fields.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;

public class BaseSearchMoreItem extends BaseSearchItem {
    public String query;

    public BaseSearchMoreItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and query last; the Parcel constructor reads them back in that same
        // order, so the two methods must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.query);
    }

    protected BaseSearchMoreItem(Parcel in) {
        super(in);
        this.query = in.readString();
    }

    public static final Creator<BaseSearchMoreItem> CREATOR = new Creator<BaseSearchMoreItem>() {
        @Override
        public BaseSearchMoreItem createFromParcel(Parcel source) {
            return new BaseSearchMoreItem(source);
        }

        @Override
        public BaseSearchMoreItem[] newArray(int size) {
            return new BaseSearchMoreItem[size];
        }
    };

    @Override
    public String toString() {
        return "BaseSearchMoreItem{" +
                super.toString() +
                "query=" + query +
                "}";
    }
}
