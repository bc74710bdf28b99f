/*
 * Holds one related photo album parsed from JSON, where the Gson annotations map the snake_case
 * keys onto fields. It travels between Android components as a Parcelable that writes and reads
 * its six fields in one fixed order.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RelatedAlbum implements Parcelable {
    public String title;

    public String uri;

    @SerializedName("n_photos")
    public int photosCount;

    @SerializedName("cover_image_url")
    public String coverUrl;

    @SerializedName("likers_count")
    public int likersCount;
    public String desc;

    /**
     * Reads fields in the exact order writeToParcel writes them: title, uri, photosCount,
     * coverUrl, likersCount, desc. Adding or moving a field in one method and not the other
     * misreads every later value.
     */
    protected RelatedAlbum(Parcel in) {
        title = in.readString();
        uri = in.readString();
        photosCount = in.readInt();
        coverUrl = in.readString();
        likersCount = in.readInt();
        desc = in.readString();
    }

    public static final Creator<RelatedAlbum> CREATOR = new Creator<RelatedAlbum>() {
        @Override
        public RelatedAlbum createFromParcel(Parcel in) {
            return new RelatedAlbum(in);
        }

        @Override
        public RelatedAlbum[] newArray(int size) {
            return new RelatedAlbum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeInt(photosCount);
        dest.writeString(coverUrl);
        dest.writeInt(likersCount);
        dest.writeString(desc);
    }
}
