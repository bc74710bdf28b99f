/*
 * Holds an uploaded image's id, address, caption and size and exposes them through EntityData so a
 * card can show it: the address serves as both cover and link, and the caption as both title and
 * summary. Its parcel order is id, src, caption, width, height and then the animation flag, and
 * the Parcel constructor must read them the same way.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;

import com.talderex.newrichedit.type.EntityType;

/**
 * The data of an image entity; also what the image upload answers (id "-1" marks an image that
 * failed to upload).
 */
public class Image implements EntityData {

    public String id;
    public String src;
    public String caption;
    public int width;
    public int height;
    public boolean is_animated;

    public Image() {
    }

    public Image(Parcel parcel) {
        this.id = parcel.readString();
        this.src = parcel.readString();
        this.caption = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        // The flag travels as one byte, 1 for true and 0 for false; any other byte reads back as
        // false.
        this.is_animated = parcel.readByte() == 1;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public String getCoverUrl() {
        return this.src;
    }

    @Override
    public String getLinkUrl() {
        return this.src;
    }

    @Override
    public String getTitle() {
        return this.caption;
    }

    @Override
    public String getSummary() {
        return this.caption;
    }

    @Override
    public boolean isDeleted() {
        // An image entity is never reported as deleted.
        return false;
    }

    @Override
    public String getDefaultType() {
        return EntityType.IMAGE.value();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.src);
        dest.writeString(this.caption);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte((byte) (this.is_animated ? 1 : 0));
    }

    public static Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
