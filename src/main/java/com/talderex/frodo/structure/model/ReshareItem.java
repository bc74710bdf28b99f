/*
 * Parcelable model of one reshare: the author, the text, a uri, and time, which Gson fills from
 * the create_time key.
 */
package com.talderex.frodo.structure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class ReshareItem implements Parcelable {

    public static final Creator<ReshareItem> CREATOR = new Creator<ReshareItem>() {
        @Override
        public ReshareItem createFromParcel(Parcel in) {
            return new ReshareItem(in);
        }

        @Override
        public ReshareItem[] newArray(int size) {
            return new ReshareItem[size];
        }
    };

    public User author;
    public String text;
    public String uri;
    @SerializedName(value = "create_time")
    public String time;

    public ReshareItem() {
    }

    /**
     * Reads author, time, text, uri in exactly the order writeToParcel writes them; reordering one
     * side alone would shift every field.
     */
    protected ReshareItem(Parcel in) {
        author = in.readParcelable(User.class.getClassLoader());
        time = in.readString();
        text = in.readString();
        uri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(author, flags);
        dest.writeString(time);
        dest.writeString(text);
        dest.writeString(uri);
    }
}
