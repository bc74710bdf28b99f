/*
 * A Status subclass for a reshared post that adds a parent_id. Its parcel holds all Status fields
 * first and then parentId, so super must run first on both the read and the write side.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ReshareStatus extends Status implements Parcelable {
    @SerializedName("parent_id")
    public String parentId;

    protected ReshareStatus(Parcel in) {
        super(in);
        parentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(parentId);
    }

    /**
     * True when the id is null or empty, the author is null, or the text is null or empty. For
     * example, a post with an id and an author but empty text counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(id) || author == null || TextUtils.isEmpty(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReshareStatus> CREATOR = new Creator<ReshareStatus>() {
        @Override
        public ReshareStatus createFromParcel(Parcel in) {
            return new ReshareStatus(in);
        }

        @Override
        public ReshareStatus[] newArray(int size) {
            return new ReshareStatus[size];
        }
    };
}
