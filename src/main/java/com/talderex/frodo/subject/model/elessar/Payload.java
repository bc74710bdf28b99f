/*
 * Holds the content of one module payload: an id, title, vote count, total, uri and lists of
 * items, options, collections, awards, subjects, photos and users. Every list starts empty and is
 * parcelled with writeList and readList. The Parcel constructor appends into those pre-made lists,
 * so it depends on the field initialisers having run first.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Payload implements Parcelable {
    public String id;
    public String title;
    @SerializedName(value = "voted_user_count")
    public int votedUserCount;
    /**
     * These initialisers are required: readList adds into the existing list and does not create
     * one.
     */
    public List<PayloadItem> items = new ArrayList<>();
    public List<PayloadOption> options = new ArrayList<>();
    public List<Collection> collections = new ArrayList<>();
    public List<ElessarAward> awards = new ArrayList<>();
    public List<ElessarSubject> subjects = new ArrayList<>();
    public List<Photo> photos = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public int total;
    public String uri;

    protected Payload(Parcel in) {
        id = in.readString();
        title = in.readString();
        votedUserCount = in.readInt();
        in.readList(this.items, PayloadItem.class.getClassLoader());
        in.readList(this.options, PayloadOption.class.getClassLoader());
        in.readList(this.collections, Collection.class.getClassLoader());
        in.readList(this.awards, ElessarAward.class.getClassLoader());
        // Users are read before total and uri, while subjects and photos come last. This order
        // differs from the field declarations and must match writeToParcel line for line.
        in.readList(this.users, User.class.getClassLoader());
        total = in.readInt();
        uri = in.readString();
        in.readList(this.subjects, ElessarSubject.class.getClassLoader());
        in.readList(this.photos, Photo.class.getClassLoader());
    }

    public static final Creator<Payload> CREATOR = new Creator<Payload>() {
        @Override
        public Payload createFromParcel(Parcel in) {
            return new Payload(in);
        }

        @Override
        public Payload[] newArray(int size) {
            return new Payload[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(votedUserCount);
        dest.writeList(this.items);
        dest.writeList(this.options);
        dest.writeList(this.collections);
        dest.writeList(this.awards);
        dest.writeList(this.users);
        dest.writeInt(total);
        // Subjects and photos are written after uri to match the tail of the Parcel constructor;
        // adding a field anywhere means changing both sides at the same position.
        dest.writeString(uri);
        dest.writeList(subjects);
        dest.writeList(photos);
    }
}
