/*
 * Describes one comment on a feedback question: its text, creation time, attached images and
 * author. It can be read from JSON through Gson and passed around as a Parcelable.
 */
package com.talderex.frodo.baseproject.feedback.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedbackQuestionComment implements Parcelable {

    public ArrayList<SizedImage> images = new ArrayList<>();
    public String id;
    /**
     * Gson fills createime from the create_time key.
     */
    @SerializedName("create_time")
    public String createime;
    public String text;
    public User author;

    public FeedbackQuestionComment() {
    }

    /**
     * Parcel order is id, createime, text, images, author, which is not the declaration order.
     * writeToParcel uses the same sequence, and the two must change together.
     */
    protected FeedbackQuestionComment(Parcel in) {
        id = in.readString();
        createime = in.readString();
        text = in.readString();
        // Fills the list created by the field initializer; readTypedList needs it to be non-null.
        in.readTypedList(images, SizedImage.CREATOR);
        author = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(createime);
        dest.writeString(text);
        dest.writeTypedList(images);
        dest.writeParcelable(author, flags);
    }

    public static Creator<FeedbackQuestionComment> CREATOR = new Creator<FeedbackQuestionComment>() {

        @Override
        public FeedbackQuestionComment createFromParcel(Parcel source) {
            return new FeedbackQuestionComment(source);
        }

        @Override
        public FeedbackQuestionComment[] newArray(int size) {
            return new FeedbackQuestionComment[size];
        }
    };
}
