/*
 * Base model for a subject item: Gson fills its fields from snake_case JSON keys, and it extends
 * BaseFeedableItem with a subtype, blacklist and linewatch flags, a card subtitle, tags, head info
 * and a color scheme, parcelling those after the base fields. Its share methods report the sharing
 * URL, the subtype as share type, and the uri. Title, description and image come back null.
 * getSource pulls an event_source query parameter out of uri and defaults to "subject".
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.subject.model.HeadInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Subject extends BaseFeedableItem {
    @SerializedName("subtype")
    public String subType;
    /** 是否在黑名单里 */
    @SerializedName("in_blacklist")
    public boolean inBlackList = false;

    @SerializedName("has_linewatch")
    public boolean hasLinewatch;

    @SerializedName("card_subtitle")
    public String cardSubtitle;

    public List<Tag> tags = new ArrayList<>();

    @SerializedName("head_info")
    public HeadInfo headInfo;

    @SerializedName("color_scheme")
    public ColorScheme colorScheme;

    public Subject() {
    }

    /**
     * Must call super first and then read in the same order writeToParcel writes after its own
     * super call. Tags may come back null if a null list was written, and headInfo and colorScheme
     * are null when they were written as null.
     */
    protected Subject(Parcel in) {
        super(in);
        subType = in.readString();
        inBlackList = in.readByte() != 0;
        hasLinewatch = in.readByte() != 0;
        cardSubtitle = in.readString();
        tags = in.createTypedArrayList(Tag.CREATOR);
        headInfo = in.readParcelable(HeadInfo.class.getClassLoader());
        colorScheme = in.readParcelable(ColorScheme.class.getClassLoader());
    }

    @Override
    public void init() {

    }

    @Override
    public boolean reshare() {
        return true;
    }

    @Override
    public boolean shareToChat() {
        return false;
    }

    /**
     * Subclasses declare their own CREATOR so a parcel rebuilds the right class; this one always
     * yields a plain Subject.
     */
    public static Creator<Subject> CREATOR = new Creator<Subject>() {

        @Override
        public Subject createFromParcel(Parcel source) {
            return new Subject(source);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }

    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(subType);
        // Each boolean goes in as one byte, 1 for true, and is read back with any nonzero byte
        // meaning true.
        parcel.writeByte(inBlackList ? (byte) 1 : (byte) 0);
        parcel.writeByte(hasLinewatch ? (byte) 1 : (byte) 0);
        parcel.writeString(cardSubtitle);
        parcel.writeTypedList(tags);
        parcel.writeParcelable(headInfo, flags);
        parcel.writeParcelable(colorScheme, flags);
    }

    @Override
    public String toString() {
        return "Subject{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", uri='" + uri + '\'' +
                ", alt='" + alt + '\'' +
                ", hasLinewatch='" + hasLinewatch + '\'' +
                ", sharing_url=" + sharingUrl + '\'' +
                ", cardSubtitle=" + cardSubtitle + '\'' +
                '}';
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform sharePlatform) {
        return null;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform sharePlatform) {
        return null;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform sharePlatform) {
        return null;
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareType() {
        // Uses subType rather than the inherited type field.
        return subType;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    /**
     * False when no color scheme was parsed.
     */
    public boolean isDarkMode() {
        return colorScheme != null && colorScheme.isDark;
    }

    /**
     * Example: a uri ending in ?event_source=feed gives "feed". A uri with no such parameter, or
     * an empty or null uri, gives "subject".
     */
    @Override
    public String getSource() {
        String source = null;
        if (!TextUtils.isEmpty(uri)) {
            Uri uriObj = Uri.parse(uri);
            source = uriObj.getQueryParameter("event_source");
        }
        if (TextUtils.isEmpty(source)) {
            source = "subject";
        }
        return source;
    }

    public String getCardSubtitle() {
        return cardSubtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
