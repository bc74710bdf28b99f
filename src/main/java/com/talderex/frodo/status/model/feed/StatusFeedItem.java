/*
 * Feed item wrapping one Status with its comments; StatusAdapter produces it for both the status
 * and missed_status types. Unlike the other feed subclasses it does not set type itself, so the
 * value from JSON or from the parcel decides which of the two it represents.
 */
package com.talderex.frodo.status.model.feed;

import android.os.Parcel;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.fangorns.model.RefAtComment;

import java.util.ArrayList;
import java.util.List;

public class StatusFeedItem extends BaseStatusFeedItem {
    public Status status;
    public List<RefAtComment> comments = new ArrayList<>();

    public StatusFeedItem() {
    }

    public StatusFeedItem(Parcel in) {
        super(in);
        // status may have been written as null. Passing Status's class loader lets readParcelable
        // find the concrete class.
        this.status = in.readParcelable(Status.class.getClassLoader());
        // Fills the list created by the field initializer, which runs after super(in). Reading
        // status and then comments matches writeToParcel.
        in.readTypedList(comments, RefAtComment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeTypedList(this.comments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<StatusFeedItem> CREATOR = new Creator<StatusFeedItem>() {
        public StatusFeedItem createFromParcel(Parcel source) {
            return new StatusFeedItem(source);
        }

        public StatusFeedItem[] newArray(int size) {
            return new StatusFeedItem[size];
        }
    };
}
