/*
 * Holds a link's url and title as entity data; a card built from it gets the url as its link and
 * the title, but no cover image or summary, both of which come back null. BlockStyleText reads
 * getLinkUrl to learn what a tapped link opens.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;

import com.talderex.newrichedit.type.EntityType;

/**
 * The data of a link entity: the url that a range of text points to.
 */
public class Link implements EntityData {

    public String url;
    public String title;

    public Link() {
    }

    public Link(Parcel parcel) {
        this.url = parcel.readString();
        this.title = parcel.readString();
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getLinkUrl() {
        return this.url;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public String getDefaultType() {
        return EntityType.LINK.value();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The url is written before the title and read back in that order.
        dest.writeString(this.url);
        dest.writeString(this.title);
    }

    public static Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
