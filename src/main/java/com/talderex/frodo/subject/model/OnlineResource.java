/*
 * Describes where an online resource can be read or reached, and is parsed from JSON and parcelled
 * for Android. Its only constructor reads a Parcel, and the source platform is nested inside it as
 * its own Parcelable.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OnlineResource implements Parcelable {

    @SerializedName("reader_uri")
    public String readerUri;
    @SerializedName("reader_url")
    public String readerUrl;
    public String url;
    @SerializedName("source_uri")
    public String sourceUri;
    public boolean free;
    public OnlineResourcePlatform source;

    protected OnlineResource(Parcel in) {
        readerUri = in.readString();
        readerUrl = in.readString();
        url = in.readString();
        sourceUri = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false; on reading, any
        // nonzero byte becomes true.
        free = in.readByte() != 0;
        source = in.readParcelable(OnlineResourcePlatform.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(readerUri);
        dest.writeString(readerUrl);
        dest.writeString(url);
        dest.writeString(sourceUri);
        dest.writeByte((byte) (free ? 1 : 0));
        // A null source is written as a null marker and comes back as null; the read side needs
        // the platform class's loader to rebuild it.
        dest.writeParcelable(source, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnlineResource> CREATOR = new Creator<OnlineResource>() {
        @Override
        public OnlineResource createFromParcel(Parcel in) {
            return new OnlineResource(in);
        }

        @Override
        public OnlineResource[] newArray(int size) {
            return new OnlineResource[size];
        }
    };
}
