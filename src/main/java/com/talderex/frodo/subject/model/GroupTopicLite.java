/*
 * Holds a group topic read from JSON by Gson, where @SerializedName binds snake_case keys to the
 * Java fields, and flattens it into an Android Parcel and back so it can be passed between
 * components. writeToParcel and the Parcel constructor are a pair: fields go out and come back in
 * one fixed order. CREATOR is the entry the framework uses to rebuild instances and arrays.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class GroupTopicLite implements Parcelable {

    public static final String TAG = "GroupTopicLite";
    public String id;
    public String type;
    public String uri;
    public String title;
    /**
     * The JSON key url fills the field alt, so the field name does not match the key.
     */
    @SerializedName("url")
    public String alt;
    /**
     * abstract is a Java keyword, so that JSON key is mapped onto abstractString.
     */
    @SerializedName("abstract")
    public String abstractString;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
    public User author;
    @SerializedName("like_count")
    public int likeCount;
    @SerializedName("comments_count")
    public int commentsCount;
    public GroupLite group;
    public String label;

    public GroupTopicLite() {
    }

    /**
     * Includes only id, type, uri, title, author, commentsCount and group. The other fields are
     * left out of the text.
     */
    @Override
    public String toString() {
        return "GroupTopicLite{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", title='" + title + '\'' +
                ", author=" + author +
                ", commentsCount=" + commentsCount +
                ", group=" + group +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.alt);
        dest.writeString(this.abstractString);
        dest.writeString(this.coverUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeParcelable(this.author, flags);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentsCount);
        dest.writeParcelable(this.group, flags);
        dest.writeString(this.label);
    }

    protected GroupTopicLite(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.uri = in.readString();
        this.title = in.readString();
        this.alt = in.readString();
        this.abstractString = in.readString();
        this.coverUrl = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        // The class loader lets the Parcel find the concrete User class when it rebuilds the
        // nested object.
        this.author = in.readParcelable(User.class.getClassLoader());
        this.likeCount = in.readInt();
        this.commentsCount = in.readInt();
        this.group = in.readParcelable(GroupLite.class.getClassLoader());
        this.label = in.readString();
    }

    public static final Parcelable.Creator<GroupTopicLite> CREATOR = new Parcelable.Creator<GroupTopicLite>() {
        @Override
        public GroupTopicLite createFromParcel(Parcel source) {
            return new GroupTopicLite(source);
        }

        @Override
        public GroupTopicLite[] newArray(int size) {
            return new GroupTopicLite[size];
        }
    };
}
