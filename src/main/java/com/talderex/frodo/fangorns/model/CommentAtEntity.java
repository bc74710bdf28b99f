/*
 * A marked span in text given by start and end ints, with the title and uri attached to it. It is
 * parcelled as two ints and then two strings, in the same order both ways.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentAtEntity implements Parcelable {

    public int start;
    public int end;
    public String title;
    public String uri;

    public CommentAtEntity() {
    }

    /**
     * The read order must mirror writeToParcel: start, end, title, uri. This constructor is
     * public, unlike the protected Parcel constructors elsewhere.
     */
    public CommentAtEntity(Parcel source) {
        start = source.readInt();
        end = source.readInt();
        title = source.readString();
        uri = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeString(title);
        dest.writeString(uri);
    }

    public static Creator<CommentAtEntity> CREATOR =
            new Creator<CommentAtEntity>() {
                @Override
                public CommentAtEntity createFromParcel(Parcel source) {
                    return new CommentAtEntity(source);
                }

                @Override
                public CommentAtEntity[] newArray(int size) {
                    return new CommentAtEntity[size];
                }
            };
}
