/*
 * Models a tag on a group topic. It is parcelable so it can be passed between components, and its
 * identity rests only on id.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GroupTopicTag implements Parcelable {

    public static final Creator<GroupTopicTag> CREATOR = new Creator<GroupTopicTag>() {
        @Override
        public GroupTopicTag createFromParcel(Parcel in) {
            return new GroupTopicTag(in);
        }

        @Override
        public GroupTopicTag[] newArray(int size) {
            return new GroupTopicTag[size];
        }
    };

    public String id;

    public String name;

    public String type;

    @SerializedName("is_hot")
    public boolean isHot;

    /**
     * isSelected is never written to the parcel, so a tag rebuilt from a Parcel always starts with
     * it false.
     */
    public boolean isSelected;

    public GroupTopicTag() {}

    protected GroupTopicTag(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        // The flag comes back from a single byte. Any non-zero value reads as true, which matches
        // the 1 or 0 that writeToParcel stores.
        isHot = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeByte((byte) (isHot ? 1 : 0));
    }

    /**
     * hashCode and equals both use id alone. Two tags with the same id, or both with a null id,
     * are equal and hash alike (a null id hashes to 0), whatever their name, type or selection.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof GroupTopicTag)) {
            return false;
        } else {
            GroupTopicTag tag = (GroupTopicTag) obj;
            return TextUtils.equals(id, tag.id);
        }
    }
}
