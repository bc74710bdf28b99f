/*
 * Holds one page of a channel's articles, with the paging numbers, the channel id, the article
 * items and the navigation tabs plus a default tab, and copies it through a Parcel. The
 * constructor and writeToParcel handle the seven fields in one order, and the two typed lists rely
 * on their element CREATORs, so a change on one side must be made on the other too.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.NavTab;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ElessarChannelArticles implements Parcelable{

    public int start;
    public int count;
    public int total;
    @SerializedName("channel_id")
    public String channelId;
    public List<SubjectGalleryArticle> items = new ArrayList<>();
    @SerializedName("default_nav")
    public String defaultNav;
    public List<NavTab> navs = new ArrayList<>();

    /**
     * Each createTypedArrayList call replaces the empty list from the field initializer with the
     * list it builds.
     */
    protected ElessarChannelArticles(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        channelId = in.readString();
        items = in.createTypedArrayList(SubjectGalleryArticle.CREATOR);
        defaultNav = in.readString();
        navs = in.createTypedArrayList(NavTab.CREATOR);
    }

    public static final Creator<ElessarChannelArticles> CREATOR = new Creator<ElessarChannelArticles>() {
        @Override
        public ElessarChannelArticles createFromParcel(Parcel in) {
            return new ElessarChannelArticles(in);
        }

        @Override
        public ElessarChannelArticles[] newArray(int size) {
            return new ElessarChannelArticles[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeString(channelId);
        // writeTypedList pairs with createTypedArrayList in the constructor, so the element type
        // needs a CREATOR.
        dest.writeTypedList(items);
        dest.writeString(defaultNav);
        dest.writeTypedList(navs);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
