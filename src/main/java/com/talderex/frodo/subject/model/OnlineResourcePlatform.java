/*
 * Names the platform behind an online resource with a label, a picture, a name and an integer
 * value, and writes them to and reads them from a Parcel. Its only constructor is private and
 * reads a Parcel, so code outside the class gets instances through CREATOR.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OnlineResourcePlatform implements Parcelable {

    public String literal;
    public String pic;
    public String name;
    public int val;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.literal);
        dest.writeString(this.pic);
        dest.writeString(this.name);
        // The four fields are written in declaration order, and the private constructor reads them
        // back in that same order.
        dest.writeInt(this.val);
    }

    private OnlineResourcePlatform(Parcel in) {
        this.literal = in.readString();
        this.pic = in.readString();
        this.name = in.readString();
        this.val = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Parcelable.Creator<OnlineResourcePlatform> CREATOR = new Parcelable.Creator<OnlineResourcePlatform>() {
        @Override
        public OnlineResourcePlatform createFromParcel(Parcel source) {
            return new OnlineResourcePlatform(source);
        }

        @Override
        public OnlineResourcePlatform[] newArray(int size) {
            return new OnlineResourcePlatform[size];
        }
    };
}
