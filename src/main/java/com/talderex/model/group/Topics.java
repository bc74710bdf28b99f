/*
 * A page of topics that Gson fills from JSON and that can be sent in a Parcel, with the parent's
 * paging state first and the topics after.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of group topics.
 */
public class Topics extends JList {
    @Expose
    public List<Topic> topics;

    public Topics() {
    }

    public Topics(Parcel in) {
        super(in);
        // Created before readList so the field is non-null after unparceling; Topic's class loader
        // lets each element be rebuilt.
        topics = new ArrayList<Topic>();
        in.readList(topics, Topic.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(topics);
    }

    public static final Creator<Topics> CREATOR = new Creator<Topics>() {
        @Override
        public Topics createFromParcel(Parcel source) {
            return new Topics(source);
        }

        @Override
        public Topics[] newArray(int size) {
            return new Topics[size];
        }
    };
}
