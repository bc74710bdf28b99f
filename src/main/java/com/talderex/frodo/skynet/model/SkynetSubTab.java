/*
 * Carries an id and a display name for one sub-tab, and copies them to and from a Parcel.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SkynetSubTab implements Parcelable {

    public String id;
    public String name;

    protected SkynetSubTab(Parcel in) {
        // Reads id and then name, the same order writeToParcel uses; swapping either side would
        // put each value into the other field.
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<SkynetSubTab> CREATOR = new Creator<SkynetSubTab>() {
        @Override
        public SkynetSubTab createFromParcel(Parcel in) {
            return new SkynetSubTab(in);
        }

        @Override
        public SkynetSubTab[] newArray(int size) {
            return new SkynetSubTab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
