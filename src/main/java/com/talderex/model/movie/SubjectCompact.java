/*
 * Adds a subject's detail fields on top of Subject: summary, dates, counts, flags, lists of
 * strings, people and comments, and the user's collection entry. Gson fills it from JSON, with
 * @SerializedName mapping the snake_case keys. Android passes it between components as a Parcel,
 * and CREATOR sends unparcelling to the Parcel constructor. That constructor must read fields in
 * exactly the order writeToParcel writes them, each after the superclass's own part. Through
 * IShareable it supplies the title, description, link and image used when the subject is shared.
 */
package com.talderex.model.movie;

import android.content.Context;
import android.os.Parcel;

import com.talderex.movie.share.IShareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject's full page: summary, countries, genres, trailers, directors and casts, popular comments and the user's own mark.
 */
public class SubjectCompact extends Subject implements IShareable {
    @Expose
    public String summary;
    @Expose
    @SerializedName("share_url")
    public String shareUrl;
    @Expose
    @SerializedName("mainland_pubdate")
    public String mainlandPubdate;
    @Expose
    @SerializedName("ratings_count")
    public int ratingsCount;
    @Expose
    @SerializedName("has_ticket")
    public boolean hasTicket;
    @Expose
    @SerializedName("has_schedule")
    public boolean hasSchedule;
    @Expose
    public List<String> countries;
    @Expose
    public List<String> genres;
    @Expose
    public List<String> durations;
    @Expose
    @SerializedName("trailer_urls")
    public List<String> trailerUrls;
    @Expose
    public List<Celebrity> directors;
    @Expose
    public List<Celebrity> casts;
    @Expose
    @SerializedName("popular_comments")
    public List<Comment> popularComments;
    @Expose
    public Collection collection;

    public SubjectCompact() {
    }

    /**
     * Reads the superclass part first, then this class's fields in writeToParcel's order. Adding,
     * removing or moving a field needs the same change in both methods, or every later value is
     * read from the wrong position.
     */
    public SubjectCompact(Parcel in) {
        super(in);
        summary = in.readString();
        shareUrl = in.readString();
        mainlandPubdate = in.readString();
        ratingsCount = in.readInt();
        // A boolean travels as one byte, and any nonzero byte reads as true, so the 1 or 0 written
        // by writeToParcel round-trips.
        hasTicket = in.readByte() != 0;
        hasSchedule = in.readByte() != 0;
        // Each list is created empty before readList fills it, because readList needs a target. A
        // list written as null comes back as an empty list, not null.
        countries = new ArrayList<String>();
        in.readList(countries, String.class.getClassLoader());
        genres = new ArrayList<String>();
        in.readList(genres, String.class.getClassLoader());
        durations = new ArrayList<String>();
        in.readList(durations, String.class.getClassLoader());
        trailerUrls = new ArrayList<String>();
        in.readList(trailerUrls, String.class.getClassLoader());
        directors = new ArrayList<Celebrity>();
        in.readList(directors, Celebrity.class.getClassLoader());
        casts = new ArrayList<Celebrity>();
        in.readList(casts, Celebrity.class.getClassLoader());
        popularComments = new ArrayList<Comment>();
        in.readList(popularComments, Comment.class.getClassLoader());
        // Read last because it is written last. A null collection is written as a null marker and
        // readParcelable returns null for it.
        collection = in.readParcelable(Collection.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first, which matches the super(in) call in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(summary);
        dest.writeString(shareUrl);
        dest.writeString(mainlandPubdate);
        dest.writeInt(ratingsCount);
        dest.writeByte((byte) (hasTicket ? 1 : 0));
        dest.writeByte((byte) (hasSchedule ? 1 : 0));
        dest.writeList(countries);
        dest.writeList(genres);
        dest.writeList(durations);
        dest.writeList(trailerUrls);
        dest.writeList(directors);
        dest.writeList(casts);
        dest.writeList(popularComments);
        dest.writeParcelable(collection, flags);
    }

    @Override
    public String getShareTitle(Context context, SharePlatform platform) {
        // title is inherited from Subject. The share title is the same on every platform, and
        // context and platform are not used.
        return title;
    }

    @Override
    public String getShareDescription(Context context, SharePlatform platform) {
        // Returns the summary as is, which may be null when the JSON had none.
        return summary;
    }

    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareUrl() {
        // Falls back to the inherited alt link only when shareUrl is null; an empty shareUrl is
        // returned unchanged. Example: shareUrl null and alt set gives alt; shareUrl set gives
        // shareUrl whatever alt is.
        return shareUrl != null ? shareUrl : alt;
    }

    @Override
    public String getShareImage() {
        // Uses the large size of the inherited images, or null when the subject has no images
        // object.
        return images != null ? images.large : null;
    }

    @Override
    public boolean shareNativeImage() {
        return false;
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild parcelled instances and
     * arrays of them.
     */
    public static final Creator<SubjectCompact> CREATOR = new Creator<SubjectCompact>() {
        @Override
        public SubjectCompact createFromParcel(Parcel source) {
            return new SubjectCompact(source);
        }

        @Override
        public SubjectCompact[] newArray(int size) {
            return new SubjectCompact[size];
        }
    };
}
