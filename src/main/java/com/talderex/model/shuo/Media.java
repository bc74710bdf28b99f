/*
 * One media item of a status attachment: source and link strings, a type, a secure source and
 * pixel size. Gson fills it from JSON, and it is parcelled after the JData part with reads
 * mirroring writes.
 */
package com.talderex.model.shuo;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * One media item (image, video) of a status attachment.
 */
public class Media extends JData {
    @Expose
    public String src;
    @Expose
    public String href;
    @Expose
    public String type;
    @Expose
    public String secure_src;
    @Expose
    public int width;
    @Expose
    public int height;

    public Media() {
    }

    /**
     * Reads the four strings src, href, type and secure_src, then width and height as ints,
     * matching writeToParcel's order.
     */
    public Media(Parcel in) {
        super(in);
        src = in.readString();
        href = in.readString();
        type = in.readString();
        secure_src = in.readString();
        // width and height stay 0 when the JSON leaves them out.
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(src);
        dest.writeString(href);
        dest.writeString(type);
        dest.writeString(secure_src);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
