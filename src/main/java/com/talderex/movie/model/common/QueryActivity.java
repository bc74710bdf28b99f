/*
 * Wraps one timeline item for Parcel transport.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryActivity implements Parcelable {
    public TimelineItem item;

    protected QueryActivity(Parcel in) {
        // writeParcelable stores the item's class name, so a subclass such as DouListItem comes
        // back as itself, found through TimelineItem's class loader; a null item round-trips as
        // null.
        item = in.readParcelable(TimelineItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(item, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QueryActivity> CREATOR = new Creator<QueryActivity>() {
        @Override
        public QueryActivity createFromParcel(Parcel in) {
            return new QueryActivity(in);
        }

        @Override
        public QueryActivity[] newArray(int size) {
            return new QueryActivity[size];
        }
    };
}
