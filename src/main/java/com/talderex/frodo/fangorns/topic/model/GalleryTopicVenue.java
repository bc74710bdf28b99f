/*
 * Describes a venue with a title, a description, header and body colour schemes, a header image
 * and a list of tabs. The nested GalleryTopicVenueTab holds each tab's uri, title, type and target
 * id. Both classes copy their fields through a Parcel in a fixed order. The venue writes its six
 * strings first and then its tab list, and it rebuilds the tabs through the nested class's
 * CREATOR.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleryTopicVenue implements Parcelable {
    public String id;
    public String title;
    public String description;
    @SerializedName("header_color_schema")
    public String headerColorSchema;
    @SerializedName("header_bg_image")
    public String headerBgImage;
    @SerializedName("body_color_schema")
    public String bodyColorSchema;
    /**
     * The list starts empty, but a venue read from a Parcel whose list was written as null gets
     * null here.
     */
    public ArrayList<GalleryTopicVenueTab> tabs = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.headerColorSchema);
        dest.writeString(this.headerBgImage);
        dest.writeString(this.bodyColorSchema);
        // writeTypedList writes the count and then calls each tab's writeToParcel. The read below
        // must use GalleryTopicVenueTab.CREATOR to match.
        dest.writeTypedList(this.tabs);
    }

    protected GalleryTopicVenue(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.headerColorSchema = in.readString();
        this.headerBgImage = in.readString();
        this.bodyColorSchema = in.readString();
        // This must come after the six strings, mirroring writeToParcel. Reading it earlier would
        // misread the string data.
        this.tabs = in.createTypedArrayList(GalleryTopicVenueTab.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GalleryTopicVenue> CREATOR =
            new Parcelable.Creator<GalleryTopicVenue>() {
        @Override
        public GalleryTopicVenue createFromParcel(Parcel source) {
            return new GalleryTopicVenue(source);
        }

        @Override
        public GalleryTopicVenue[] newArray(int size) {
            return new GalleryTopicVenue[size];
        }
    };

    /**
     * Holds the four strings of one venue tab, written and read in the order uri, title, type,
     * targetId.
     */
    public static class GalleryTopicVenueTab implements Parcelable {
        public String uri;
        public String title;
        public String type;
        @SerializedName("target_id")
        public String targetId;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uri);
            dest.writeString(this.title);
            dest.writeString(this.type);
            dest.writeString(this.targetId);
        }

        public GalleryTopicVenueTab() {
            super();
        }

        protected GalleryTopicVenueTab(Parcel in) {
            this.uri = in.readString();
            this.title = in.readString();
            this.type = in.readString();
            this.targetId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<GalleryTopicVenueTab> CREATOR =
                new Parcelable.Creator<GalleryTopicVenueTab>() {
            @Override
            public GalleryTopicVenueTab createFromParcel(Parcel source) {
                return new GalleryTopicVenueTab(source);
            }

            @Override
            public GalleryTopicVenueTab[] newArray(int size) {
                return new GalleryTopicVenueTab[size];
            }
        };

    }
}
