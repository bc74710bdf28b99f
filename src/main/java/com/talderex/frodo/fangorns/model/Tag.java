/*
 * Represents a tag with an id, name, follow and channel flags, an icon, two links and a
 * description, filled by Gson and carried through a Parcel. Identity rests on name alone: equals
 * and hashCode ignore id and every other field. So two tags with the same name but different ids
 * count as one in sets and maps.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Tag implements Parcelable {

    public String id;
    public String name;

    @SerializedName("is_follow")
    public boolean isFollowed;

    public String icon;
    public String uri;
    public String url;

    @SerializedName("is_channel")
    public boolean isChannel;

    public String desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // Booleans are written as int 1 or 0 and read as true only for 1. Field order must match
        // the Parcel constructor.
        dest.writeInt(this.isFollowed ? 1 : 0);
        dest.writeString(this.icon);
        dest.writeString(this.uri);
        dest.writeString(this.url);
        dest.writeInt(this.isChannel ? 1 : 0);
        dest.writeString(this.desc);
    }

    public Tag() {
    }

    /**
     * Copies every field. All fields are strings or booleans, so later changes to the copy's
     * fields never reach the source.
     */
    public Tag(Tag tag) {
        this.id = tag.id;
        this.name = tag.name;
        this.isFollowed = tag.isFollowed;
        this.icon = tag.icon;
        this.uri = tag.uri;
        this.url = tag.url;
        this.isChannel = tag.isChannel;
        this.desc = tag.desc;
    }

    public Tag(String id, String name, boolean isFollowed) {
        this.id = id;
        this.name = name;
        this.isFollowed = isFollowed;
    }

    /**
     * Leaves id null, yet such a tag still equals any other tag with the same name.
     */
    public Tag(String name) {
        this.name = name;
    }

    private Tag(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.isFollowed = in.readInt() == 1;
        this.icon = in.readString();
        this.uri = in.readString();
        this.url = in.readString();
        this.isChannel = in.readInt() == 1;
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel parcel) {
            return new Tag(parcel);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    public String toString() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof Tag)) {
            return false;
        } else {
            Tag other = (Tag)o;
            // TextUtils.equals treats two null names as equal, so all tags without a name match
            // each other.
            return TextUtils.equals(other.name, this.name);
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, the returned value depends on name alone; a null name
        // gives 0.
        return this.name != null?this.name.hashCode():0;
    }

    /**
     * Returns name as it is, null included.
     */
    public String getTitle() {
        return this.name;
    }
}
