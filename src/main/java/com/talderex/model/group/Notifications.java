/*
 * A list of topics that Gson parses and that crosses component boundaries as a Parcelable, with
 * the parent's list state written before the topics.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics with new replies for the user.
 */
public class Notifications extends JList {
    @Expose
    public List<Topic> topics;

    public Notifications() {
    }

    public Notifications(Parcel in) {
        super(in);
        // Filled in place by readList, which needs Topic's class loader to find the Topic class
        // when rebuilding each entry; the field is non-null afterwards.
        topics = new ArrayList<Topic>();
        in.readList(topics, Topic.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(topics);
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
