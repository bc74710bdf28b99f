/*
 * A channel search result that adds follow state, a SizedImage cover, a follower count and a
 * subject count string to the base item. getCoverUrl picks which image address to show, and the
 * parcel methods carry the extra fields after the base block.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.SizedImage;
import com.google.gson.annotations.SerializedName;

public class SearchChannelItem extends BaseSearchItem {

    @SerializedName("subject_count_str")
    public String subjectCountStr;

    @SerializedName("is_followed")
    public boolean isFollowed;

    public SizedImage cover;

    @SerializedName("followed_count")
    public int followedCount;

    /**
     * Prefers the base coverUrl and falls back to cover.normal.url only when that value is null or
     * empty and cover.normal exists. For example, coverUrl "" with cover.normal.url "a" returns
     * "a", while a null cover returns the empty base value unchanged.
     */
    public String getCoverUrl() {
        String coverUrl = super.coverUrl;
        if (TextUtils.isEmpty(super.coverUrl) && cover != null && cover.normal != null) {
            coverUrl = cover.normal.url;
        }
        return coverUrl;
    }

    @Override
    public String toString() {
        return "SearchChannelItem{" +
                super.toString() +
                "isFollowed=" + isFollowed +
                "cover=" + cover +
                "followedCount=" + followedCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is stored as a byte of 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(isFollowed ? (byte) 1 : (byte) 0);
        dest.writeParcelable(cover, flags);
        dest.writeInt(followedCount);
        dest.writeString(subjectCountStr);
    }

    public SearchChannelItem() {
    }

    /**
     * Order after the base fields: isFollowed, cover, followedCount, subjectCountStr. A null cover
     * round-trips as null.
     */
    protected SearchChannelItem(Parcel in) {
        super(in);
        isFollowed = in.readByte() != 0;
        cover = in.readParcelable(SizedImage.class.getClassLoader());
        followedCount = in.readInt();
        subjectCountStr = in.readString();
    }

    public static final Parcelable.Creator<SearchChannelItem> CREATOR = new Parcelable.Creator<SearchChannelItem>() {
        @Override
        public SearchChannelItem createFromParcel(Parcel source) {
            return new SearchChannelItem(source);
        }

        @Override
        public SearchChannelItem[] newArray(int size) {
            return new SearchChannelItem[size];
        }
    };
}
