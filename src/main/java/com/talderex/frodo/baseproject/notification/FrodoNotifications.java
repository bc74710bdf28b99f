/*
 * Parcelable model of the notification header. It holds two items, notification and chat, each
 * with a count and a version string. Parcelling writes and reads the items in the fixed order
 * notification then chat, so the constructor and writeToParcel must stay in step. Two items are
 * equal when their versions match, whatever their counts. Two outer objects are equal when both
 * pairs of items are equal under Objects.equals, which treats two nulls as equal. The interceptor
 * relies on this equality to decide whether to broadcast.
 */
package com.talderex.frodo.baseproject.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class FrodoNotifications implements Parcelable {

    public FrodoNotificationItem notification;
    public FrodoNotificationItem chat;

    /**
     * Reads in the same order writeToParcel writes; swapping these lines would put chat data into
     * notification.
     */
    protected FrodoNotifications(Parcel in) {
        notification = in.readParcelable(FrodoNotificationItem.class.getClassLoader());
        chat = in.readParcelable(FrodoNotificationItem.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof FrodoNotifications)) {
            return false;
        }
        // Objects.equals lets a null item match only another null item; comparing null with an
        // item returns false.
        if (!Objects.equals(notification, ((FrodoNotifications) o).notification)) {
            return false;
        }
        if (!Objects.equals(chat, ((FrodoNotifications) o).chat)) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        // Zero means the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(notification, flags);
        dest.writeParcelable(chat, flags);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<FrodoNotifications> CREATOR = new Creator<FrodoNotifications>() {
        @Override
        public FrodoNotifications createFromParcel(Parcel in) {
            return new FrodoNotifications(in);
        }

        @Override
        public FrodoNotifications[] newArray(int size) {
            return new FrodoNotifications[size];
        }
    };

    public static class FrodoNotificationItem implements Parcelable {
        public int count;
        public String version;

        /**
         * A public no-arg constructor lets items be created without a Parcel.
         */
        public FrodoNotificationItem() {
        }

        protected FrodoNotificationItem(Parcel in) {
            // Field order matches writeToParcel: the int count first, then the string version.
            count = in.readInt();
            version = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
            dest.writeString(version);
        }

        public static final Creator<FrodoNotificationItem> CREATOR = new Creator<FrodoNotificationItem>() {
            @Override
            public FrodoNotificationItem createFromParcel(Parcel in) {
                return new FrodoNotificationItem(in);
            }

            @Override
            public FrodoNotificationItem[] newArray(int size) {
                return new FrodoNotificationItem[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof FrodoNotificationItem)) {
                return false;
            }
            // Only version decides equality. For example, count 3 with version "a" equals count 5
            // with version "a", while versions "a" and "b" differ even when the counts are equal.
            // TextUtils.equals treats two null versions as equal.
            String val = ((FrodoNotificationItem) o).version;
            return TextUtils.equals(version, val);
        }
    }
}
