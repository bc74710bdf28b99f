/*
 * Holds the vtoken string of a login payload and implements Parcelable, with a CREATOR that builds
 * instances through the Parcel constructor.
 */
package com.talderex.frodo.fangorns.model.login;

import android.os.Parcel;
import android.os.Parcelable;

public class JLoginPayLoad implements Parcelable {

    public String vtoken;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * newArray only allocates an array of the requested size for Android's Parcelable machinery.
     */
    public static Parcelable.Creator<JLoginPayLoad> CREATOR = new Creator<JLoginPayLoad>() {
        @Override
        public JLoginPayLoad createFromParcel(Parcel source) {
            return new JLoginPayLoad(source);
        }

        @Override
        public JLoginPayLoad[] newArray(int size) {
            return new JLoginPayLoad[size];
        }
    };

    public JLoginPayLoad(){}

    public JLoginPayLoad(Parcel in){
    }
}
