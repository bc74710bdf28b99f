/*
 * One page of RefAtComment replies with paging counters and the hidden_nonfriend_comments flag. It
 * is parcelled as four ints, then the typed reply list, then one byte, and the private Parcel
 * constructor reads them back in that order.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentReplies implements Parcelable {

    public List<RefAtComment> replies;
    public int start;
    public int count;
    public int total;
    /**
     * num is package-private and has no JSON annotation, yet it is parcelled along with the public
     * counters.
     */
    int num;
    @SerializedName(value = "hidden_nonfriend_comments")
    public boolean hindStrange;

    public CommentReplies() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.count);
        dest.writeInt(this.total);
        dest.writeInt(this.num);
        dest.writeTypedList(replies);
        dest.writeByte((byte) (hindStrange ? 1 : 0));
    }

    private CommentReplies(Parcel in) {
        start= in.readInt();
        count= in.readInt();
        total = in.readInt();
        num = in.readInt();
        // A new list is created before reading, so replies is non-null after unparcelling even if
        // it was null when written.
        replies = new ArrayList<RefAtComment>();
        in.readTypedList(replies, RefAtComment.CREATOR);
        // Any non-zero byte reads as true.
        hindStrange = in.readByte() != 0;
    }

    public static Creator<CommentReplies> CREATOR =
            new Parcelable.Creator<CommentReplies>() {
                @Override
                public CommentReplies createFromParcel(Parcel in) {
                    return new CommentReplies(in);
                }

                @Override
                public CommentReplies[] newArray(int size) {
                    return new CommentReplies[size];
                }
            };
}
