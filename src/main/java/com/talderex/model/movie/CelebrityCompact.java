/*
 * Extends a celebrity with biography, birthday, birthplace, professions and works, and exposes it
 * for sharing through IShareable. Parceling chains to Celebrity: the parent constructor and
 * writeToParcel handle the shared prefix, and this class then appends its own fields in matching
 * order. The share methods use only fields the object already holds: name as the title, summary as
 * the description, alt as both links and the large avatar as the image.
 */
package com.talderex.model.movie;

import android.content.Context;
import android.os.Parcel;

import com.talderex.movie.share.IShareable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A celebrity's full page: biography, professions and best-known works.
 */
public class CelebrityCompact extends Celebrity implements IShareable {
    @Expose
    public String summary;
    @Expose
    public String birthday;
    @Expose
    @SerializedName("born_place")
    public String bornPlace;
    @Expose
    public List<String> professions;
    @Expose
    public List<Work> works;

    public CelebrityCompact() {
    }

    /**
     * super(in) must run first because the Celebrity fields sit at the front of the parcel.
     */
    public CelebrityCompact(Parcel in) {
        super(in);
        summary = in.readString();
        birthday = in.readString();
        bornPlace = in.readString();
        professions = new ArrayList<String>();
        // String elements need no special loader; the class loader argument matters for parcelable
        // elements such as Work below.
        in.readList(professions, String.class.getClassLoader());
        works = new ArrayList<Work>();
        in.readList(works, Work.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(summary);
        dest.writeString(birthday);
        dest.writeString(bornPlace);
        dest.writeList(professions);
        dest.writeList(works);
    }

    @Override
    public String getShareTitle(Context context, SharePlatform platform) {
        return name;
    }

    @Override
    public String getShareDescription(Context context, SharePlatform platform) {
        return summary;
    }

    @Override
    public String getUrl() {
        // The page URL and the share URL are both the celebrity's alt link.
        return alt;
    }

    @Override
    public String getShareUrl() {
        return alt;
    }

    @Override
    public String getShareImage() {
        // Returns null instead of failing when no avatar object was parsed; if avatars exists but
        // large is unset, that null passes through as well.
        return avatars != null ? avatars.large : null;
    }

    @Override
    public boolean shareNativeImage() {
        // Returns false, whereas Picture returns true for the same question.
        return false;
    }

    public static final Creator<CelebrityCompact> CREATOR = new Creator<CelebrityCompact>() {
        @Override
        public CelebrityCompact createFromParcel(Parcel source) {
            return new CelebrityCompact(source);
        }

        @Override
        public CelebrityCompact[] newArray(int size) {
            return new CelebrityCompact[size];
        }
    };

    /**
     * Nested twin of CelebrityWork with the same fields and the same parcel order: roles, then
     * subject.
     */
    public static class Work extends JData {
        @Expose
        public List<String> roles;
        @Expose
        public Subject subject;

        public Work() {
        }

        public Work(Parcel in) {
            super(in);
            roles = new ArrayList<String>();
            in.readList(roles, String.class.getClassLoader());
            subject = in.readParcelable(Subject.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeList(roles);
            dest.writeParcelable(subject, flags);
        }

        public static final Creator<Work> CREATOR = new Creator<Work>() {
            @Override
            public Work createFromParcel(Parcel source) {
                return new Work(source);
            }

            @Override
            public Work[] newArray(int size) {
                return new Work[size];
            }
        };
    }
}
