/*
 * A BaseFeedableItem with no fields of its own. Its CREATOR and private parcel constructor let a
 * parcelled instance be rebuilt as this class using only the base class's read logic.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;

public class UniversalFeedableItem extends BaseFeedableItem {
    public UniversalFeedableItem() {
    }

    private UniversalFeedableItem(Parcel in) {
        super(in);
    }

    public static Creator<UniversalFeedableItem> CREATOR = new Creator<UniversalFeedableItem>() {
        @Override
        public UniversalFeedableItem createFromParcel(Parcel source) {
            return new UniversalFeedableItem(source);
        }

        @Override
        public UniversalFeedableItem[] newArray(int size) {
            return new UniversalFeedableItem[size];
        }
    };
}
