/*
 * An album search result that adds three counts, a creation time, a User and a list of photo
 * strings to the base item. writeToParcel and the Parcel constructor handle the base block first,
 * then these six fields in one fixed order.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchAlbumItem extends BaseSearchItem {
    @SerializedName("read_count")
    public int readCount;

    @SerializedName("photos_count")
    public int photosCount;

    @SerializedName("likers_count")
    public int likersCount;

    @SerializedName("create_time")
    public String createTime;
    public User user;
    public List<String> photos;

    public SearchAlbumItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The three ints go first in the order readCount, photosCount, likersCount; swapping two
        // on either side would silently exchange their values, since all are ints.
        dest.writeInt(this.readCount);
        dest.writeInt(this.photosCount);
        dest.writeInt(this.likersCount);
        dest.writeString(this.createTime);
        // writeParcelable stores the class name with the object, so reading it needs the User
        // class loader passed in the constructor; a null user comes back null.
        dest.writeParcelable(this.user, flags);
        // A null list is written as length -1, and createStringArrayList then returns null, so
        // null and empty photo lists stay distinct after a round trip.
        dest.writeStringList(this.photos);
    }

    protected SearchAlbumItem(Parcel in) {
        super(in);
        this.readCount = in.readInt();
        this.photosCount = in.readInt();
        this.likersCount = in.readInt();
        this.createTime = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.photos = in.createStringArrayList();
    }

    public static final Creator<SearchAlbumItem> CREATOR = new Creator<SearchAlbumItem>() {
        @Override
        public SearchAlbumItem createFromParcel(Parcel source) {
            return new SearchAlbumItem(source);
        }

        @Override
        public SearchAlbumItem[] newArray(int size) {
            return new SearchAlbumItem[size];
        }
    };

    @Override
    public String toString() {
        return "SearchAlbumItem{" +
                super.toString() +
                "readCount=" + readCount +
                ", photosCount=" + photosCount +
                ", likersCount=" + likersCount +
                ", createTime='" + createTime + '\'' +
                ", user=" + user +
                ", photos=" + photos +
                '}';
    }
}
