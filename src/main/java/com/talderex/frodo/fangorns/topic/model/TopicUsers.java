/*
 * Holds two lists of user summaries and passes them through a parcel in a fixed order, items
 * before users. The private parcel constructor reads them back in that order, using the
 * UserAbstract class loader.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.UserAbstract;

import java.util.ArrayList;
import java.util.List;

public class TopicUsers implements Parcelable {

    public List<UserAbstract> items;
    public List<UserAbstract> users;

    public TopicUsers() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
        dest.writeList(users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates both lists before readList fills them, so an unparceled instance never has null
     * lists, unlike one built with the no-argument constructor.
     */
    private TopicUsers(Parcel in) {
        items = new ArrayList<>();
        in.readList(items, UserAbstract.class.getClassLoader());
        users = new ArrayList<>();
        in.readList(users, UserAbstract.class.getClassLoader());
    }

    public static Creator<TopicUsers> CREATOR = new Creator<TopicUsers>() {
        @Override
        public TopicUsers createFromParcel(Parcel in) {
            return new TopicUsers(in);
        }

        @Override
        public TopicUsers[] newArray(int size) {
            return new TopicUsers[size];
        }
    };
}
