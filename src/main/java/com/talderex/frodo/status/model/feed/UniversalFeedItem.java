/*
 * Fallback feed item for any type StatusAdapter does not recognise, including universal and
 * hash_tag_header. Both constructors set type to universal.
 */
package com.talderex.frodo.status.model.feed;

import android.os.Parcel;

public class UniversalFeedItem extends BaseStatusFeedItem {

    public UniversalFeedItem() {
        this.type = STATUS_TYPE_UNIVERSAL;
    }

    public UniversalFeedItem(Parcel in) {
        super(in);
        // Replaces the type read from the parcel, so a restored item reports universal even if it
        // was written with another type such as hash_tag_header.
        this.type = STATUS_TYPE_UNIVERSAL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static Creator<UniversalFeedItem> CREATOR = new Creator<UniversalFeedItem>() {
        public UniversalFeedItem createFromParcel(Parcel source) {
            return new UniversalFeedItem(source);
        }

        public UniversalFeedItem[] newArray(int size) {
            return new UniversalFeedItem[size];
        }
    };
}
