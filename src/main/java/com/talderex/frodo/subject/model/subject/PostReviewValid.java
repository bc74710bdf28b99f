/*
 * Holds a validity flag, read from the JSON key result, and a message, parcelable for passing
 * between components.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PostReviewValid implements Parcelable {

    @SerializedName("result")
    public boolean valid;
    public String msg;

    /**
     * Builds a result directly, without JSON or a parcel.
     */
    public PostReviewValid(boolean valid, String msg) {
        this.valid = valid;
        this.msg = msg;
    }

    public static final Creator<PostReviewValid> CREATOR = new Creator<PostReviewValid>() {
        @Override
        public PostReviewValid createFromParcel(Parcel p) {
            return new PostReviewValid(p);
        }

        @Override
        public PostReviewValid[] newArray(int size) {
            return new PostReviewValid[size];
        }
    };

    /**
     * Reads the flag as one byte, with only 1 meaning true, then the message, in the order
     * writeToParcel writes them.
     */
    public PostReviewValid(Parcel p) {
        valid = p.readByte() == 1;
        msg = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(msg);
    }
}
