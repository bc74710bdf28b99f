/*
 * Carries an icon and a title and moves them through a Parcel. Fields are read back purely by
 * position, so writeToParcel and the Parcel constructor must both keep icon before title.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Achievement implements Parcelable {
    public String icon;
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.title);
    }

    public Achievement() {
    }

    protected Achievement(Parcel in) {
        this.icon = in.readString();
        this.title = in.readString();
    }

    /**
     * Rebuilds each instance through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Achievement> CREATOR = new Parcelable.Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel source) {
            return new Achievement(source);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };
}
