/*
 * Carries an item's external payload: a list of banners, a list of related topic cards and a link,
 * all copied through a Parcel in that order. The nested Link class holds text, uri and url and
 * copies them itself. The outer class stores it with writeParcelable so that readParcelable can
 * rebuild it with Link's class loader.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.topic.model.RelatedTopicCard;

import java.util.ArrayList;
import java.util.List;

public class ElessarPayload implements Parcelable {
    public static Creator<ElessarPayload> CREATOR = new Creator<ElessarPayload>() {
        @Override
        public ElessarPayload createFromParcel(Parcel in) {
            return new ElessarPayload(in);
        }

        @Override
        public ElessarPayload[] newArray(int size) {
            return new ElessarPayload[size];
        }
    };

    public ElessarPayload() {
    }

    /**
     * The lists have no initializers, so each is created here before readList fills it, and the
     * banner and card class loaders let readList rebuild their elements.
     */
    public ElessarPayload(Parcel in) {
        banners = new ArrayList<>();
        in.readList(banners, ElessarBanner.class.getClassLoader());
        items = new ArrayList<>();
        in.readList(items, RelatedTopicCard.class.getClassLoader());
        // writeParcelable records the class name, and readParcelable uses this loader to find Link
        // and its CREATOR.
        link = in.readParcelable(Link.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(banners);
        dest.writeList(items);
        dest.writeParcelable(link, flags);
    }

    public List<ElessarBanner> banners;
    public List<RelatedTopicCard> items;
    public Link link;

    public static class Link implements Parcelable {
        public static Creator<Link> CREATOR = new Creator<Link>() {
            @Override
            public Link createFromParcel(Parcel in) {
                return new Link(in);
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };

        public String text;
        public String uri;
        public String url;

        public Link() {
        }

        /**
         * The strings are read in the order text, uri, url, the same order writeToParcel uses.
         */
        public Link(Parcel in) {
            text = in.readString();
            uri = in.readString();
            url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(uri);
            dest.writeString(url);
        }
    }
}
