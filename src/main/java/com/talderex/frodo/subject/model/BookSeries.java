/*
 * Models a shareable book series. Gson fills the fields, the share overrides expose title, uri and
 * url, and a Parcel round-trips every field. Sharing to status, to chat and to the clipboard is
 * enabled and auditing is off. Share type, share id, description and image all return null.
 * writeToParcel and the private Parcel constructor use the same order, with sharingUrl last
 * despite its declared position.
 */
package com.talderex.frodo.subject.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookSeries extends BaseShareObject implements Parcelable {
    public String id;
    public String type;
    public String text;
    public String title;
    public String uri;
    public String url;
    @SerializedName("sharing_url")
    public String sharingUrl;
    @SerializedName("publisher_basic")
    public String publisherBasic;
    @SerializedName("publisher_all")
    public ArrayList<String> publisherAll = new ArrayList<>();
    @SerializedName("total_number")
    public int totalNumber;

    /**
     * Returns null; the id and type fields are not read by these share getters.
     */
    @Override
    public String getShareType() {
        return null;
    }

    @Override
    public String getShareId() {
        return null;
    }


    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        return title;
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return null;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        return null;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public boolean shouldAudit() {
        return false;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * The shared link is url, the same value getUrl returns.
     */
    @Override
    public String getShareUrl() {
        return url;
    }

    @Override
    public boolean shareToStatus() {
        return true;
    }

    @Override
    public boolean shareToChat() {
        return true;
    }

    @Override
    public boolean copyToClipboard() {
        return true;
    }

    /**
     * Link cards show the series title with no description.
     */
    @Override
    public String getLinkCardTitle(Context context) {
        return title;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.text);
        dest.writeString(this.title);
        dest.writeString(this.uri);
        dest.writeString(this.url);
        dest.writeString(this.publisherBasic);
        // Written as a string list. The reader appends into the list made by the field
        // initializer.
        dest.writeStringList(this.publisherAll);
        dest.writeInt(this.totalNumber);
        // Written after totalNumber, so the reader must take it last.
        dest.writeString(this.sharingUrl);
    }

    public BookSeries() {
    }

    private BookSeries(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.text = in.readString();
        this.title = in.readString();
        this.uri = in.readString();
        this.url = in.readString();
        this.publisherBasic = in.readString();
        in.readStringList(this.publisherAll);
        this.totalNumber = in.readInt();
        this.sharingUrl = in.readString();
    }

    /**
     * Goes through the private Parcel constructor, which is the only code here that reads a
     * Parcel.
     */
    public static final Parcelable.Creator<BookSeries> CREATOR = new Parcelable.Creator<BookSeries>() {
        @Override
        public BookSeries createFromParcel(Parcel source) {
            return new BookSeries(source);
        }

        @Override
        public BookSeries[] newArray(int size) {
            return new BookSeries[size];
        }
    };
}
