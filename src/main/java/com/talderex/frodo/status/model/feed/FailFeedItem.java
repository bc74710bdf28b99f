/*
 * Feed item for the fail type with no fields beyond the base ones. Both constructors set type to
 * fail.
 */
package com.talderex.frodo.status.model.feed;

import android.os.Parcel;

public class FailFeedItem extends BaseStatusFeedItem {

    public FailFeedItem() {
        this.type = STATUS_TYPE_FAIL;
    }

    public FailFeedItem(Parcel in) {
        super(in);
        // Overwrites the type string read from the parcel, so a restored item always reports fail.
        this.type = STATUS_TYPE_FAIL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static Creator<FailFeedItem> CREATOR = new Creator<FailFeedItem>() {
        public FailFeedItem createFromParcel(Parcel source) {
            return new FailFeedItem(source);
        }

        public FailFeedItem[] newArray(int size) {
            return new FailFeedItem[size];
        }
    };
}
