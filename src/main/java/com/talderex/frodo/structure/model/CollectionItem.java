/*
 * Parcelable model of a doulist collection entry; the annotations give the JSON keys Gson maps to
 * douListId and isCollected. The parcel constructor reads time, doulist id, doulist, then the
 * flag, in the same order writeToParcel writes them, so both must change together. equals compares
 * only the nested doulist and returns false whenever either side lacks a doulist or its owner.
 */
package com.talderex.frodo.structure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.google.gson.annotations.SerializedName;

public class CollectionItem implements Parcelable {
    public DouList doulist;
    @SerializedName(value = "doulist_id")
    String douListId;
    public String time;
    @SerializedName(value = "is_collected")
    public boolean isCollected;

    public static final Creator<CollectionItem> CREATOR = new Creator<CollectionItem>() {
        @Override
        public CollectionItem createFromParcel(Parcel in) {
            return new CollectionItem(in);
        }

        @Override
        public CollectionItem[] newArray(int size) {
            return new CollectionItem[size];
        }
    };

    public CollectionItem() {

    }

    protected CollectionItem(Parcel in) {
        time = in.readString();
        douListId = in.readString();
        doulist = in.readParcelable(DouList.class.getClassLoader());
        isCollected = in.readByte() == 1;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(douListId);
        dest.writeParcelable(doulist, flags);
        // Stored as one byte; the parcel constructor treats only 1 as true.
        dest.writeByte( (byte) (isCollected ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CollectionItem)) {
            return false;
        }
        CollectionItem item = (CollectionItem) obj;
        if (item.doulist == null || item.doulist.owner == null) {
            return false;
        }
        if (doulist == null || doulist.owner == null) {
            return false;
        }
        return doulist.equals(item.doulist);
    }
}
