/*
 * A parcelable author with Gson-exposed string fields. The parcel constructor reads the six
 * strings in exactly the order writeToParcel writes them, each after the empty JData part. CREATOR
 * lets Android rebuild instances and arrays from a parcel.
 */
package com.talderex.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

/**
 * The author of an album, place or discovery.
 */
public class Author extends JData {
    @Expose
    public String id;
    @Expose
    public String uid;
    @Expose
    public String name;
    @Expose
    public String avatar;
    @Expose
    public String alt;
    @Expose
    public String type;

    /**
     * The no-argument constructor is used for JSON-built and hand-built authors.
     */
    public Author() {
    }

    /**
     * The read order must match writeToParcel field for field. A new field has to go at the same
     * position in both, or every later value shifts.
     */
    public Author(Parcel in) {
        super(in);
        id = in.readString();
        uid = in.readString();
        name = in.readString();
        avatar = in.readString();
        alt = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(alt);
        dest.writeString(type);
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
