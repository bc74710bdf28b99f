/*
 * Pairs a group with a topic as one recent-feed entry and passes it as a Parcelable. The group is
 * written and read before the topic. equals matches two entries by topic uri when both entries
 * have a topic, or otherwise by group uri when both have a group.
 */
package com.talderex.frodo.group.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.Group;

public class RecentTopicsAndGroupsItem implements Parcelable {

    public RecentTopicsAndGroupsItem() {}

    public RecentTopicsAndGroupsItem(Parcel in) {
        group = in.readParcelable(Group.class.getClassLoader());
        topic = in.readParcelable(GroupTopic.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads in this same order, group first and then topic, so the two must
        // stay aligned.
        dest.writeParcelable(group, flags);
        dest.writeParcelable(topic, flags);
    }

    public static Creator<RecentTopicsAndGroupsItem> CREATOR = new Creator<RecentTopicsAndGroupsItem>() {
        @Override
        public RecentTopicsAndGroupsItem createFromParcel(Parcel source) {
            return new RecentTopicsAndGroupsItem(source);
        }

        @Override
        public RecentTopicsAndGroupsItem[] newArray(int size) {
            return new RecentTopicsAndGroupsItem[size];
        }
    };

    /**
     * The topic check comes first. When both entries have topics, their group uris are never
     * compared. When neither comparison applies, for example because one entry has only a topic
     * and the other only a group, distinct entries are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        if(o instanceof RecentTopicsAndGroupsItem) {
            if(topic != null && ((RecentTopicsAndGroupsItem) o).topic != null) {
                return TextUtils.equals(topic.uri, ((RecentTopicsAndGroupsItem) o).topic.uri);
            } else if(group != null && ((RecentTopicsAndGroupsItem) o).group != null) {
                return TextUtils.equals(group.uri, ((RecentTopicsAndGroupsItem) o).group.uri);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * equals may match on either the topic uri or the group uri, so no hash built from one of
     * them agrees with it for every pair; a single shared value keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public Group group;

    public GroupTopic topic;
}
