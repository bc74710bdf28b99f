/*
 * Carries two lists of reason strings that Gson fills from the delete_comment_reasons and
 * delete_topic_reasons keys, and that can be passed around as a Parcelable. writeToParcel writes
 * the comment reasons before the topic reasons, and the Parcel constructor must read them in that
 * same order.
 */
package com.talderex.frodo.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupDeleteReasons implements Parcelable {

    @SerializedName(value = "delete_comment_reasons")
    public List<String> deleteCommentReasons;

    @SerializedName(value = "delete_topic_reasons")
    public List<String> deleteTopicReasons;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.deleteCommentReasons);
        dest.writeStringList(this.deleteTopicReasons);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createStringArrayList returns null where a null list was written, so a null field stays null
     * after the round trip.
     */
    protected GroupDeleteReasons(Parcel in) {
        this.deleteCommentReasons = in.createStringArrayList();
        this.deleteTopicReasons = in.createStringArrayList();
    }

    public static final Creator<GroupDeleteReasons> CREATOR = new Creator<GroupDeleteReasons>() {
        @Override
        public final GroupDeleteReasons createFromParcel(Parcel source) {
            return new GroupDeleteReasons(source);
        }

        @Override
        public final GroupDeleteReasons[] newArray(int size) {
            return new GroupDeleteReasons[size];
        }
    };
}
