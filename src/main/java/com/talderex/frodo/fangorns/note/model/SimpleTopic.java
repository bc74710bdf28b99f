/*
 * Minimal topic reference with an id and a name, parcelled as two strings. The editor attaches it
 * to a NoteDraft and uses its name to build draft file keys.
 */
package com.talderex.frodo.fangorns.note.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleTopic implements Parcelable {

    public String id;
    public String name;

    public static Creator<SimpleTopic> CREATOR = new Creator<SimpleTopic>() {
        public final SimpleTopic createFromParcel(Parcel parcel) {
            return new SimpleTopic(parcel);
        }

        public final SimpleTopic[] newArray(int size) {
            return new SimpleTopic[size];
        }
    };

    public SimpleTopic() {
    }

    /**
     * Reads id and then name, the order writeToParcel writes them.
     */
    public SimpleTopic(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
    }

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
