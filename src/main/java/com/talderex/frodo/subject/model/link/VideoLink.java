/*
 * The "video" link subtype, carrying one Video that is parceled as a nested Parcelable after all
 * Link fields and read back at the same point with Video's class loader.
 */
package com.talderex.frodo.subject.model.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Video;

public class VideoLink extends Link implements Parcelable {
    public Video video;

    public VideoLink() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(video, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoLink> CREATOR = new Parcelable.Creator<VideoLink>() {

        @Override
        public VideoLink createFromParcel(Parcel source) {
            return new VideoLink(source);
        }

        @Override
        public VideoLink[] newArray(int size) {
            return new VideoLink[size];
        }
    };

    private VideoLink(Parcel source) {
        super(source);
        // A null video written by writeParcelable comes back as null here.
        video = source.readParcelable(Video.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "VideoLink{" +
                "video=" + video +
                '}';
    }
}
