/*
 * Carries a celebrity parsed from JSON, with names, a link and an avatar Image, and copies it to
 * and from a Parcel in one fixed field order. CelebrityCompact extends it, so this layout is the
 * prefix that subclass reads before its own fields.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A director or cast member of a subject.
 */
public class Celebrity extends JData {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    @SerializedName("name_en")
    public String nameEn;
    @Expose
    public String alt;
    @Expose
    public Image avatars;

    public Celebrity() {
    }

    /**
     * Read order must match writeToParcel exactly: the inherited fields, then id, name, nameEn,
     * alt and avatars.
     */
    public Celebrity(Parcel in) {
        super(in);
        id = in.readString();
        name = in.readString();
        nameEn = in.readString();
        alt = in.readString();
        // avatars is null when null was written; CelebrityCompact's getShareImage checks for this.
        avatars = in.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nameEn);
        dest.writeString(alt);
        dest.writeParcelable(avatars, flags);
    }

    public static final Creator<Celebrity> CREATOR = new Creator<Celebrity>() {
        @Override
        public Celebrity createFromParcel(Parcel source) {
            return new Celebrity(source);
        }

        @Override
        public Celebrity[] newArray(int size) {
            return new Celebrity[size];
        }
    };
}
