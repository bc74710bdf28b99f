/*
 * Describes one feedback question that arrives as JSON and moves between Android components as a
 * Parcelable. Gson fills the fields, with @SerializedName mapping snake_case keys such as qtype_id
 * and comments_count onto the camelCase fields. The Parcel constructor and writeToParcel copy the
 * same eleven fields in one fixed order.
 */
package com.talderex.frodo.baseproject.feedback.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedbackQuestion implements Parcelable {

    public String id;
    public String title;
    public String tag;
    @SerializedName("qtype_id")
    public String qtypeId;
    @SerializedName("qtype_title")
    public String qtypeTitle;
    public String content;
    @SerializedName("comments_count")
    public int commentCount;
    public int status;
    /**
     * Starts as an empty list, which readTypedList in the Parcel constructor needs to have
     * something to fill.
     */
    public ArrayList<SizedImage> attachments = new ArrayList<>();
    @SerializedName("update_time")
    public String updateTime;
    public User author;

    public FeedbackQuestion() {
    }

    /**
     * Reading must mirror writeToParcel field by field. The two ints sit between content and
     * attachments, so changing either method alone shifts every later value.
     */
    protected FeedbackQuestion(Parcel in) {
        id = in.readString();
        title = in.readString();
        tag = in.readString();
        qtypeId = in.readString();
        qtypeTitle = in.readString();
        content = in.readString();
        commentCount = in.readInt();
        status = in.readInt();
        in.readTypedList(attachments, SizedImage.CREATOR);
        updateTime = in.readString();
        // author is read with User's class loader so the Parcel can find its CREATOR.
        author = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(tag);
        dest.writeString(qtypeId);
        dest.writeString(qtypeTitle);
        dest.writeString(content);
        dest.writeInt(commentCount);
        dest.writeInt(status);
        dest.writeTypedList(attachments);
        dest.writeString(updateTime);
        dest.writeParcelable(author, flags);
    }

    public static Creator<FeedbackQuestion> CREATOR = new Creator<FeedbackQuestion>() {

        @Override
        public FeedbackQuestion createFromParcel(Parcel source) {
            return new FeedbackQuestion(source);
        }

        @Override
        public FeedbackQuestion[] newArray(int size) {
            return new FeedbackQuestion[size];
        }
    };
}
