/*
 * Holds three strings and copies them to and from a Parcel in the fixed order mark, doing, done.
 */
package com.talderex.frodo.subject.model.mine;

import android.os.Parcel;
import android.os.Parcelable;

public class MineDateInfo implements Parcelable {
    public String mark;
    public String doing;
    public String done;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mark);
        dest.writeString(this.doing);
        dest.writeString(this.done);
    }

    public MineDateInfo() {
    }

    /**
     * Reads must follow the write order exactly, since Parcel values carry no names; swapping two
     * lines here would silently swap doing and done.
     */
    protected MineDateInfo(Parcel in) {
        this.mark = in.readString();
        this.doing = in.readString();
        this.done = in.readString();
    }

    public static final Parcelable.Creator<MineDateInfo> CREATOR = new Parcelable.Creator<MineDateInfo>() {
        @Override
        public MineDateInfo createFromParcel(Parcel source) {
            return new MineDateInfo(source);
        }

        @Override
        public MineDateInfo[] newArray(int size) {
            return new MineDateInfo[size];
        }
    };
}
