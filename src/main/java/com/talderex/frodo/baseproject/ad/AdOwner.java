/*
 * Carries an ad owner's display name between components as a Parcelable; the Parcel constructor
 * reads back the single string that writeToParcel writes.
 */
package com.talderex.frodo.baseproject.ad;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.Keep;

@Keep
public class AdOwner implements Parcelable {

    protected AdOwner(Parcel in) {
        name = in.readString();
    }

    public final static Creator<AdOwner> CREATOR = new Creator<AdOwner>() {

        public final AdOwner createFromParcel(Parcel in) {
            return new AdOwner(in);
        }

        public final AdOwner[] newArray(int size) {
            return new AdOwner[size];
        }
    };
    public int describeContents() {
        return 0;
    }
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    /**
     * The footer view shows this name as the author label, in preference to the ad's own author
     * name, when an owner object is present.
     */
    public String name;
}
