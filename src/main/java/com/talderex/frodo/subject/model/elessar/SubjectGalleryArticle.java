/*
 * Describes one article shown in a subject gallery: author, abstract text, like, useful, useless,
 * comment and reshare counts, creation time, uri, label, title, type and cover URL. Gson maps the
 * snake_case JSON keys onto these fields. Parceling writes the author first, then the abstract,
 * the five counts, and the six strings, and the Parcel constructor reads them back in exactly that
 * order.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

public class SubjectGalleryArticle implements Parcelable {

    public User author;
    /**
     * Java reserves abstract as a keyword, so the JSON key maps onto a field with a different
     * name.
     */
    @SerializedName(value = "abstract")
    public String abstractString;
    @SerializedName(value = "likers_count")
    public int likersCount;
    @SerializedName(value = "useful_count")
    public int usefulCount;
    @SerializedName(value = "useless_count")
    public int uselessCount;
    @SerializedName(value = "comments_count")
    public int commentsCount;
    @SerializedName(value = "reshares_count")
    public int resharesCount;
    /**
     * Kept as the raw string from JSON; nothing here parses it.
     */
    @SerializedName(value = "create_time")
    public String createTime;
    public String uri;
    public String label;
    public String title;
    public String type;
    @SerializedName(value = "cover_url")
    public String coverUrl;

    protected SubjectGalleryArticle(Parcel in) {
        author = in.readParcelable(User.class.getClassLoader());
        abstractString = in.readString();
        // The five counts are read in the order likers, useful, useless, comments, reshares.
        // Swapping any two would silently exchange their values, because all of them are ints.
        likersCount = in.readInt();
        usefulCount = in.readInt();
        uselessCount = in.readInt();
        commentsCount = in.readInt();
        resharesCount = in.readInt();
        createTime = in.readString();
        uri = in.readString();
        label = in.readString();
        title = in.readString();
        type = in.readString();
        coverUrl = in.readString();
    }

    public static final Creator<SubjectGalleryArticle> CREATOR = new Creator<SubjectGalleryArticle>() {
        @Override
        public SubjectGalleryArticle createFromParcel(Parcel in) {
            return new SubjectGalleryArticle(in);
        }

        @Override
        public SubjectGalleryArticle[] newArray(int size) {
            return new SubjectGalleryArticle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The author comes first and coverUrl last. Any new field must go in the same position
        // here and in the Parcel constructor.
        dest.writeParcelable(author, flags);
        dest.writeString(abstractString);
        dest.writeInt(likersCount);
        dest.writeInt(usefulCount);
        dest.writeInt(uselessCount);
        dest.writeInt(commentsCount);
        dest.writeInt(resharesCount);
        dest.writeString(createTime);
        dest.writeString(uri);
        dest.writeString(label);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(coverUrl);
    }
}
