package com.talderex.movie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * One token of an order, together with its status. Both are plain strings.
 */
public class TuanEntry extends JData implements Parcelable {
    @Expose
    public String token;
    @Expose
    public String status;

    public static Creator<TuanEntry> CREATOR = new Creator<TuanEntry>() {
        @Override
        public TuanEntry createFromParcel(Parcel source) {
            return new TuanEntry(source);
        }

        @Override
        public TuanEntry[] newArray(int size) {
            return new TuanEntry[size];
        }
    };

    public TuanEntry() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as token then status. The parcel constructor reads them in this order.
        dest.writeString(token);
        dest.writeString(status);
    }

    private TuanEntry(Parcel in) {
        token = in.readString();
        status = in.readString();
    }

    @Override
    public String toString() {
        return "TuanEntry{" + "token='" + token + '\'' + ", status=" + status + '}';
    }
}
