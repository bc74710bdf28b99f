/*
 * Extends BaseFeedableItem with a card_subtitle string and parcels it after whatever the parent
 * writes.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.google.gson.annotations.SerializedName;

public class SearchGroup extends BaseFeedableItem implements Parcelable {
    @SerializedName("card_subtitle")
    public String cardSubtitle;

    protected SearchGroup(Parcel in) {
        super(in);
        cardSubtitle = in.readString();
    }

    public static final Creator<SearchGroup> CREATOR = new Creator<SearchGroup>() {
        @Override
        public SearchGroup createFromParcel(Parcel in) {
            return new SearchGroup(in);
        }

        @Override
        public SearchGroup[] newArray(int size) {
            return new SearchGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first and cardSubtitle last, matching the constructor, which calls
        // super(in) before reading the subtitle.
        super.writeToParcel(dest, flags);
        dest.writeString(cardSubtitle);
    }
}
