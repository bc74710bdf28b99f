/*
 * A parcelable page of notifications. The parcel order is the JList paging fields, then num, then
 * the notification list, and the constructor and writeToParcel must keep that order in step.
 */
package com.talderex.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of notifications; num is the number of entries on it.
 */
public class NotificationList extends JList {
    @Expose
    public int num;
    @Expose
    public List<Notification> notifications;

    public NotificationList() {
    }

    /**
     * super reads start, count and total, and num has to be read next, just as writeToParcel
     * writes it.
     */
    public NotificationList(Parcel in) {
        super(in);
        num = in.readInt();
        // readList appends into a fresh ArrayList, using Notification's class loader to rebuild
        // each entry.
        notifications = new ArrayList<Notification>();
        in.readList(notifications, Notification.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(num);
        dest.writeList(notifications);
    }

    public static final Creator<NotificationList> CREATOR = new Creator<NotificationList>() {
        @Override
        public NotificationList createFromParcel(Parcel source) {
            return new NotificationList(source);
        }

        @Override
        public NotificationList[] newArray(int size) {
            return new NotificationList[size];
        }
    };
}
