/*
 * Describes one search topic entry, which Gson fills from snake_case JSON and which passes between
 * components as a Parcel. The type string decides how it is treated: "ad" with a non-null monitor
 * list makes it an ad, and "top_word" makes it an operation entry. exposed() hands the monitor
 * URLs to AdUtils.sendTrackUrls.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.AdUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchTopic implements Parcelable {
    public String id;
    public String title;
    public String uri;
    /**
     * Not written to the Parcel, so a copy rebuilt by the constructor always starts false.
     */
    public boolean exposed;
    public String type;
    @SerializedName(value = "card_subtitle")
    public String cardSubtitle;
    @SerializedName(value = "show_icon")
    public boolean showIcon;
    public String label;
    @SerializedName(value = "monitor_urls")
    public List<String> monitorUrls = new ArrayList<>();
    @SerializedName(value = "click_track_urls")
    public List<String> clickTrackUrls = new ArrayList<>();
    @SerializedName(value = "tail_icon")
    public SearchTopicTail topicTail;

    /**
     * Reads fields in exactly the order writeToParcel writes them. showIcon travels as one byte,
     * and any non-zero value means true.
     */
    protected SearchTopic(Parcel in) {
        id = in.readString();
        title = in.readString();
        uri = in.readString();
        type = in.readString();
        cardSubtitle = in.readString();
        showIcon = in.readByte() != 0;
        label = in.readString();
        monitorUrls = in.createStringArrayList();
        clickTrackUrls = in.createStringArrayList();
        topicTail = in.readParcelable(SearchTopicTail.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(type);
        dest.writeString(cardSubtitle);
        dest.writeByte((byte) (showIcon ? 1 : 0));
        dest.writeString(label);
        dest.writeStringList(monitorUrls);
        dest.writeStringList(clickTrackUrls);
        dest.writeParcelable(topicTail, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchTopic> CREATOR = new Creator<SearchTopic>() {
        @Override
        public SearchTopic createFromParcel(Parcel source) {
            return new SearchTopic(source);
        }

        @Override
        public SearchTopic[] newArray(int size) {
            return new SearchTopic[size];
        }
    };

    /**
     * TextUtils.equals treats a null type as not equal to "ad". For example, type "ad" with an
     * empty monitor list still counts as an ad, because only null is rejected.
     */
    public boolean isAd() {
        return TextUtils.equals(type, "ad") && monitorUrls != null;
    }

    public boolean isOperation() {
        return TextUtils.equals(type, "top_word");
    }

    public void exposed() {
        AdUtils.sendTrackUrls(monitorUrls);
    }
}
