/*
 * Discovery models one post tied to a Place, with an author, tags, counts and flags; Gson maps it
 * from JSON and it travels through Parcels. The Parcel layout starts with two ints and two
 * booleans, then six strings, then author and place as nested Parcelables, then the tag list.
 * writeToParcel and the constructor must list them in that same sequence, and neither writes nor
 * reads any base JData data.
 */
package com.talderex.model.waymeet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.Author;
import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Discovery extends JData implements Parcelable {
    @Expose
    public String alt;
    @Expose
    public String id;
    @Expose
    public Author author;
    @Expose
    public String content;
    @Expose
    public List<String> tags;
    @Expose
    public String category;
    @Expose
    @SerializedName("liked")
    public boolean isLiked;
    @Expose
    @SerializedName("image_url")
    public String imageUrl;
    @Expose
    @SerializedName("liked_count")
    public int likedCount;
    @Expose
    @SerializedName("can_delete")
    public boolean isCanDelete;
    @Expose
    @SerializedName("comments_count")
    public int commentsCount;
    @Expose
    public String time;
    @Expose
    public Place place;

    public Discovery() {
    }

    public Discovery(Parcel p) {
        // 0 likedCount, 1 commentsCount.
        int[] data1 = new int[2];
        p.readIntArray(data1);
        likedCount = data1[0];
        commentsCount = data1[1];

        // 0 isLiked, 1 isCanDelete.
        boolean[] data2 = new boolean[2];
        p.readBooleanArray(data2);
        isLiked = data2[0];
        isCanDelete = data2[1];

        // Slots: 0 alt, 1 id, 2 imageUrl, 3 category, 4 content, 5 time. The length must stay six
        // to match.
        String[] data3 = new String[6];
        p.readStringArray(data3);
        alt = data3[0];
        id = data3[1];
        imageUrl = data3[2];
        category = data3[3];
        content = data3[4];
        time = data3[5];

        author = p.readParcelable(Author.class.getClassLoader());
        // place brings in a whole Place, which can itself nest an Area, so one Discovery can carry
        // several levels of objects.
        place = p.readParcelable(Place.class.getClassLoader());

        // Tags are plain strings written by writeList and read back into this empty list. A tag
        // list that was null when written comes back empty.
        tags = new ArrayList<String>();
        p.readList(tags, String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(new int[]{likedCount, commentsCount});
        dest.writeBooleanArray(new boolean[]{isLiked, isCanDelete});
        dest.writeStringArray(new String[]{alt, id, imageUrl, category, content, time});
        dest.writeParcelable(author, flags);
        dest.writeParcelable(place, flags);
        dest.writeList(tags);
    }

    @Override
    public String toString() {
        return "Discovery{" +
                "isLiked=" + isLiked +
                ", likedCount=" + likedCount +
                ", isCanDelete=" + isCanDelete +
                ", alt='" + alt + '\'' +
                ", id='" + id + '\'' +
                ", category='" + category + '\'' +
                ", author=" + author +
                ", content='" + content + '\'' +
                ", commentsCount=" + commentsCount +
                ", time='" + time + '\'' +
                ", place=" + place +
                '}';
    }

    public static final Parcelable.Creator<Discovery> CREATOR = new Parcelable.Creator<Discovery>() {
        @Override
        public Discovery createFromParcel(Parcel source) {
            return new Discovery(source);
        }

        @Override
        public Discovery[] newArray(int size) {
            return new Discovery[size];
        }
    };
}
