/*
 * Carries one discussion entry, made of six text fields, a comment count and an Author, and copies
 * it across an Android Parcel. The writer sends the superclass data, a six-string array, the count
 * as a single int and then the author. The Parcel constructor reads those back in the same order,
 * taking each string by its index in the array.
 */
package com.talderex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Discussion extends JData implements Parcelable {

    @Expose
    public String id;
    @Expose
    public String alt;
    @Expose
    public String title;
    @Expose
    public String content;
    @Expose
    public String created;
    @Expose
    public String updated;
    @Expose
    public int comments_count;
    @Expose
    public Author author;

    public Discussion() {

    }

    public Discussion(Parcel in) {
        super(in);
        // The length must match the six strings written, or readStringArray throws; adding a
        // string field means changing both this size and the writer's array.
        final String[] strs = new String[6];
        in.readStringArray(strs);
        int L = 0;
        this.id = strs[L++];
        this.alt = strs[L++];
        this.title = strs[L++];
        this.content = strs[L++];
        this.created = strs[L++];
        this.updated = strs[L++];
        // comments_count travels as a lone int rather than inside an int array, so readInt here
        // matches writeInt in the writer.
        this.comments_count = in.readInt();
        this.author = in.readParcelable(Author.class.getClassLoader());
    }

    /**
     * Returns the superclass result unchanged.
     */
    @Override
    public String jsonString() {
        return super.jsonString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        final String[] strs = new String[] {
                this.id,
                this.alt,
                this.title,
                this.content,
                this.created,
                this.updated
        };
        dest.writeStringArray(strs);
        dest.writeInt(this.comments_count);
        // Written last, so the constructor reads it last; a null author is written as a null
        // Parcelable and read back as null.
        dest.writeParcelable(this.author, flags);
    }

    public static final Creator<Discussion> CREATOR = new Creator<Discussion>() {
        @Override
        public Discussion createFromParcel(Parcel source) {
            return new Discussion(source);
        }

        @Override
        public Discussion[] newArray(int size) {
            return new Discussion[size];
        }
    };

    @Override
    public String toString() {
        return "Discussion{" +
                "id='" + id + '\'' +
                ", alt='" + alt + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", created='" + created + '\'' +
                ", updated='" + updated + '\'' +
                ", comments_count=" + comments_count +
                ", author=" + author +
                '}';
    }
}
