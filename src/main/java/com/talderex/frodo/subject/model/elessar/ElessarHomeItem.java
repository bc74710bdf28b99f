/*
 * Represents one home feed item with its identity, text, author, counts, photos, sharing url and
 * an external payload. Gson fills it through the serialized names, and it is copied through a
 * Parcel. The Parcel constructor and writeToParcel go through the fields in one fixed order that
 * differs in places from the declaration order, so a new field must be added at the same point on
 * both sides. The author and the payload travel as nested Parcelables, and the photos as a plain
 * list.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ElessarHomeItem extends ExposeItem implements Parcelable {
    public static Creator<ElessarHomeItem> CREATOR = new Creator<ElessarHomeItem>() {
        @Override
        public ElessarHomeItem createFromParcel(Parcel in) {
            return new ElessarHomeItem(in);
        }

        @Override
        public ElessarHomeItem[] newArray(int size) {
            return new ElessarHomeItem[size];
        }
    };
    public String id;
    public String uri;
    public String url;
    public String type;
    public String label;
    public String title;
    public int layout;
    public User author;
    /**
     * The JSON key abstract is a Java keyword, so it maps to abstractString instead.
     */
    @SerializedName("abstract")
    public String abstractString;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("likers_count")
    public int likersCount;
    @SerializedName("useful_count")
    public int usefulCount;
    @SerializedName("useless_count")
    public int uselessCount;
    @SerializedName("comments_count")
    public int commentsCount;
    @SerializedName("reshares_count")
    public int resharesCount;
    @SerializedName("photo_count")
    public int photoCount;
    @SerializedName("has_video")
    public boolean hasVideo;
    public List<ElessarPhoto> photos;
    @SerializedName("sharing_url")
    public String sharingUrl;
    @SerializedName("external_payload")
    public ElessarPayload elessarPayload;

    public ElessarHomeItem() {
    }

    public ElessarHomeItem(Parcel in) {
        id = in.readString();
        uri = in.readString();
        url = in.readString();
        label = in.readString();
        title = in.readString();
        // type is read after label and title, not where it is declared, to match writeToParcel.
        type = in.readString();
        layout = in.readInt();
        author = in.readParcelable(User.class.getClassLoader());
        abstractString = in.readString();
        coverUrl = in.readString();
        createTime = in.readString();
        likersCount = in.readInt();
        usefulCount = in.readInt();
        uselessCount = in.readInt();
        commentsCount = in.readInt();
        resharesCount = in.readInt();
        photoCount = in.readInt();
        // The flag travels as a byte, and only the value 1 reads back as true.
        hasVideo = in.readByte() == 1;
        // The field has no initializer, and readList adds to the list it is given, so a fresh list
        // is created first.
        photos = new ArrayList<>();
        in.readList(photos, ElessarPhoto.class.getClassLoader());
        sharingUrl = in.readString();
        elessarPayload = in.readParcelable(ElessarPayload.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uri);
        dest.writeString(url);
        dest.writeString(label);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeInt(layout);
        dest.writeParcelable(author, flags);
        dest.writeString(abstractString);
        dest.writeString(coverUrl);
        dest.writeString(createTime);
        dest.writeInt(likersCount);
        dest.writeInt(usefulCount);
        dest.writeInt(uselessCount);
        dest.writeInt(commentsCount);
        dest.writeInt(resharesCount);
        dest.writeInt(photoCount);
        // true becomes 1 and false becomes 0, which the constructor turns back into a boolean.
        dest.writeByte((byte) (hasVideo ? 1 : 0));
        dest.writeList(photos);
        dest.writeString(sharingUrl);
        dest.writeParcelable(elessarPayload, flags);
    }
}
