/*
 * Adds identity and content fields (id, title, type, uri, link, abstract, cover) to the share and
 * report settings inherited from BaseShareObject, and answers the sharing and reporting queries
 * from them. writeToParcel writes the parent's fields first and then eight strings, and the Parcel
 * constructor calls super(in) before reading those eight in the same order, so a subclass must
 * keep both sequences aligned. equals and hashCode use only type and uri, so items that differ
 * only in id or title count as equal.
 */
package com.talderex.frodo.fangorns.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BaseFeedableItem extends BaseShareObject
        implements Parcelable, IAddDouListAble, Cloneable {
    public String id;
    public String title;
    public String type;
    public String uri;

    @SerializedName(value = "sharing_url")
    public String sharingUrl;

    /**
     * The JSON key "url" is stored here as alt, and this one value is returned by both getUrl and
     * getReportUri.
     */
    @SerializedName(value = "url")
    public String alt;

    @SerializedName(value = "abstract")
    public String abstractString;

    @SerializedName(value = "cover_url")
    public String coverUrl;

    /**
     * This override, together with shareToStatus and shareToChat, returns true where
     * BaseShareObject returns false, which switches those share targets on for every feed item by
     * default.
     */
    @Override
    public boolean copyToClipboard() {
        return true;
    }

    public boolean shouldAudit() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.alt);
        dest.writeString(this.sharingUrl);
        dest.writeString(this.abstractString);
        dest.writeString(this.coverUrl);
    }

    public BaseFeedableItem() {
    }

    /**
     * The read order must match writeToParcel exactly: parent fields, then id, type, uri, title,
     * alt, sharingUrl, abstractString, coverUrl. Title comes after uri here, not in declaration
     * order.
     */
    protected BaseFeedableItem(Parcel in) {
        super(in);
        this.id = in.readString();
        this.type = in.readString();
        this.uri = in.readString();
        this.title = in.readString();
        this.alt = in.readString();
        this.sharingUrl = in.readString();
        this.abstractString = in.readString();
        this.coverUrl = in.readString();
    }

    public static Creator<BaseFeedableItem> CREATOR = new Creator<BaseFeedableItem>() {
        @Override
        public BaseFeedableItem createFromParcel(Parcel source) {
            return new BaseFeedableItem(source);
        }

        @Override
        public BaseFeedableItem[] newArray(int size) {
            return new BaseFeedableItem[size];
        }
    };


    @Override
    public String toString() {
        return "BaseItem{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", title='" + title + '\'' +
                ", alt='" + alt + '\'' +
                ", abstract='" + abstractString + '\'' +
                ", cover_url='" + coverUrl + '\'' +
                '}';
    }

    public boolean shareToStatus() {
        return true;
    }

    public boolean shareToChat() {
        return true;
    }

    public boolean canReport() {
        return false;
    }

    public User getAuthor() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    public String getShareImage(SharePlatform sharePlatform) {
        return null;
    }

    public String getShareTitle(Context context, SharePlatform sharePlatform) {
        return null;
    }

    public String getShareDescription(Context context, SharePlatform sharePlatform) {
        return null;
    }

    public String getShareUrl() {
        return null;
    }

    public String getShareUri() {
        return uri;
    }

    public String getShareId() {
        return id;
    }

    public String getShareType() {
        return type;
    }

    public String getUrl() {
        return alt;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return title;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so two items with null type and null uri compare
     * equal. Any other subclass instance with the same type and uri also matches.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;

        }
        if (!(obj instanceof BaseFeedableItem)) {
            return false;

        }
        return TextUtils.equals(type, ((BaseFeedableItem) obj).type)
                && TextUtils.equals(uri, ((BaseFeedableItem) obj).uri);
    }

    /**
     * This mirrors equals by hashing only type and uri, with a null contributing 0. For example, a
     * null type with uri "x" gives 31 * 0 + "x".hashCode().
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        return result;
    }

    protected void init() {

    }

    /**
     * Reports use the same alt value that getUrl returns.
     */
    @Override
    public String getReportUri() {
        return alt;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public boolean canAddDouList() {
        return true;
    }

}
