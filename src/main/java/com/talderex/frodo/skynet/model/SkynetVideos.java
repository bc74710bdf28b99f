/*
 * Holds one page of videos with start, count, total and a done count. It is parsed from JSON and
 * passed between components as a Parcel, using a fixed field order.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SkynetVideos implements Parcelable {

    public int start;

    public int count;

    public int total;

    @SerializedName(value = "done_count")
    public int doneCount;

    public List<SkynetVideo> videos = new ArrayList<>();

    protected SkynetVideos(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        // doneCount is read fourth, after the three paging ints, because writeToParcel writes it
        // there. The video list is read last.
        doneCount = in.readInt();
        videos = in.createTypedArrayList(SkynetVideo.CREATOR);
    }

    public static final Creator<SkynetVideos> CREATOR = new Creator<SkynetVideos>() {
        @Override
        public SkynetVideos createFromParcel(Parcel in) {
            return new SkynetVideos(in);
        }

        @Override
        public SkynetVideos[] newArray(int size) {
            return new SkynetVideos[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(doneCount);
        dest.writeTypedList(videos);
    }
}
