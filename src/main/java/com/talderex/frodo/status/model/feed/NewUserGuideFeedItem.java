/*
 * Feed item for the intro type with no fields of its own. StatusAdapter builds it when the JSON
 * type is intro, and both constructors set type to intro.
 */
package com.talderex.frodo.status.model.feed;

import android.os.Parcel;

public class NewUserGuideFeedItem extends BaseStatusFeedItem {

    public NewUserGuideFeedItem() {
        this.type = STATUS_TYPE_INTRO;
    }

    public NewUserGuideFeedItem(Parcel in) {
        super(in);
        // type is assigned after super, so a restored item reports intro whatever string the
        // parcel carried.
        this.type = STATUS_TYPE_INTRO;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static Creator<NewUserGuideFeedItem> CREATOR = new Creator<NewUserGuideFeedItem>() {
        public NewUserGuideFeedItem createFromParcel(Parcel source) {
            return new NewUserGuideFeedItem(source);
        }

        public NewUserGuideFeedItem[] newArray(int size) {
            return new NewUserGuideFeedItem[size];
        }
    };
}
