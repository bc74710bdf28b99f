/*
 * Search result for a post that adds like and comment counts, the author and an attached topic to
 * the base item. These fields are parceled after the base fields in a fixed order, and the Parcel
 * constructor repeats that order.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class SearchPostItem extends BaseSearchItem {
    @SerializedName("likers_count")
    public int likersount;
    @SerializedName("comments_count")
    public int commentsCount;
    public User user;
    /**
     * Typed as the base class, so an instance of any subclass can be stored here.
     */
    public BaseSearchItem topic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.likersount);
        dest.writeInt(this.commentsCount);
        dest.writeParcelable(this.user, flags);
        // writeParcelable records the concrete class name, so readParcelable can restore a
        // subclass of the topic even though it is given the base class's loader.
        dest.writeParcelable(this.topic, flags);
    }

    public SearchPostItem() {
    }

    /**
     * Reads the base fields through super(in) first, then these four fields in the order they were
     * written.
     */
    protected SearchPostItem(Parcel in) {
        super(in);
        this.likersount = in.readInt();
        this.commentsCount = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.topic = in.readParcelable(BaseSearchItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchPostItem> CREATOR = new Parcelable.Creator<SearchPostItem>() {
        @Override
        public SearchPostItem createFromParcel(Parcel source) {
            return new SearchPostItem(source);
        }

        @Override
        public SearchPostItem[] newArray(int size) {
            return new SearchPostItem[size];
        }
    };

    @Override
    public String toString() {
        return "SearchPostItem{" +
                super.toString() +
                "likersount=" + likersount +
                ", commentsCount=" + commentsCount +
                ", user=" + user +
                ", topic=" + topic +
                '}';
    }
}
