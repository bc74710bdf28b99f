/*
 * Holds one page of Notification objects on top of JList's data. Gson fills it from JSON, and it
 * crosses Parcels after JList's part.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of waymeet notifications.
 */
public class Notifications extends JList {
    @Expose
    public List<Notification> notifications;

    public Notifications() {
    }

    /**
     * Reads JList's part, then the list, mirroring writeToParcel. Elements are rebuilt through
     * Notification's CREATOR, found with the class loader given.
     */
    public Notifications(Parcel in) {
        super(in);
        notifications = new ArrayList<Notification>();
        in.readList(notifications, Notification.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(notifications);
    }

    public static final Creator<Notifications> CREATOR = new Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel source) {
            return new Notifications(source);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };
}
