/*
 * Topic models a group post that Gson fills from JSON through the Expose and SerializedName
 * annotations, and that moves between components through Android Parcels. writeToParcel and the
 * Parcel constructor must use the same sequence: six strings, author, group, two ints, the photo
 * list, then one boolean. Each Photo in the list is written as a nested Parcelable and rebuilt
 * through Photo.CREATOR, so Photo's own write and read orders must also match each other.
 */
package com.talderex.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Topic extends JData implements Parcelable {
    @Expose
    public String id;
    @Expose
    public User author;
    @Expose
    @SerializedName("comments_count")
    public int commentsCount;//	是 int 回复相关数据
    @Expose
    public String updated;
    @Expose
    public String created;
    @Expose
    public String content;
    @Expose
    public String title;
    @Expose
    public List<Photo> photos;
    @Expose
    public String alt;
    @Expose
    public Group group;
    @Expose
    public int n_notifications;
    @Expose
    public boolean locked;

    /**
     * Android looks up this public static field by name to rebuild Topics. newArray only allocates
     * a typed array whose slots are null.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public static class Photo extends JData implements Parcelable {
        @Expose
        public String alt;
        @Expose
        public String layout;
        @Expose
        @SerializedName("topic_id")
        public String topicId;
        @Expose
        @SerializedName("seq_id")
        public String seqId;
        @Expose
        @SerializedName("author_id")
        public String authorId;
        @Expose
        public String title;
        @Expose
        public String id;
        @Expose
        @SerializedName("creation_date")
        public String created;

        public static final Creator<Photo> CREATOR = new Creator<Photo>() {
            @Override
            public Photo createFromParcel(Parcel source) {
                return new Photo(source);
            }

            @Override
            public Photo[] newArray(int size) {
                return new Photo[size];
            }
        };

        public Photo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The eight strings travel as one array, and its slot order is the contract with the
            // Parcel constructor below. Null fields are written as null entries and read back as
            // null.
            dest.writeStringArray(new String[]{alt, layout, topicId, seqId, authorId, title, id, created});
        }

        public Photo(Parcel parcel) {
            // The array size must equal the eight strings written, or readStringArray throws. Slot
            // 6 is id and slot 7 is created.
            String[] data = new String[8];
            parcel.readStringArray(data);
            alt = data[0];
            layout = data[1];
            topicId = data[2];
            seqId = data[3];
            authorId = data[4];
            title = data[5];
            id = data[6];
            created = data[7];
        }
    }

    public Topic() {
    }

    public Topic(Parcel parcel) {
        // Slots follow writeToParcel: 0 id, 1 updated, 2 created, 3 content, 4 title, 5 alt. The
        // length must stay six to match.
        String[] data = new String[6];
        parcel.readStringArray(data);
        id = data[0];
        updated = data[1];
        created = data[2];
        content = data[3];
        title = data[4];
        alt = data[5];
        // A null author or group is written as a null marker and reads back as null.
        author = parcel.readParcelable(User.class.getClassLoader());

        group = parcel.readParcelable(Group.class.getClassLoader());
        commentsCount = parcel.readInt();
        n_notifications = parcel.readInt();
        // The list starts empty so that readList can fill it. A photos list that was null when
        // written comes back as this empty list, not as null.
        photos = new ArrayList<Topic.Photo>(0);
        parcel.readList(photos, Photo.class.getClassLoader());

        // locked travels as a one-element boolean array, so the length here must stay 1 to match
        // writeToParcel.
        boolean[] booleans = new boolean[1];
        parcel.readBooleanArray(booleans);
        locked = booleans[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the stream, so adding or moving a field means changing the
        // constructor at the same position.
        dest.writeStringArray(new String[]{id, updated, created, content, title, alt});
        dest.writeParcelable(author, flags);

        dest.writeParcelable(group, flags);
        dest.writeInt(commentsCount);
        dest.writeInt(n_notifications);
        dest.writeList(photos);

        dest.writeBooleanArray(new boolean[]{locked});
    }

    @Override
    public String toString() {
        return "Topic{" +
                "id='" + id + '\'' +
                ", author=" + author +
                ", commentsCount=" + commentsCount +
                ", updated='" + updated + '\'' +
                ", created='" + created + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", photos=" + photos +
                ", alt='" + alt + '\'' +
                ", group=" + group +
                ", n_notifications=" + n_notifications +
                '}';
    }
}
