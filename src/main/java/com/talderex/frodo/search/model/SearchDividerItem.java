/*
 * A spacer entry in a search list; its constructors set type to "special_divider", and its only
 * extra data is a height in dp, which defaults to 10.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;

public class SearchDividerItem extends BaseSearchItem {
    public int dividerHeightDp;

    public SearchDividerItem() {
        this(10);
    }

    public SearchDividerItem(int dividerHeightDp) {
        this.type = "special_divider";
        this.dividerHeightDp = dividerHeightDp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.dividerHeightDp);
    }

    protected SearchDividerItem(Parcel in) {
        super(in);
        // Overwrites the type string read by the base constructor, so a parcelled divider keeps
        // the divider type whatever string the parcel held.
        this.type = "special_divider";
        this.dividerHeightDp = in.readInt();
    }

    public static final Creator<SearchDividerItem> CREATOR = new Creator<SearchDividerItem>() {
        @Override
        public SearchDividerItem createFromParcel(Parcel source) {
            return new SearchDividerItem(source);
        }

        @Override
        public SearchDividerItem[] newArray(int size) {
            return new SearchDividerItem[size];
        }
    };
}
