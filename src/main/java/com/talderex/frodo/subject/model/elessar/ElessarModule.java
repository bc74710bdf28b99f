/*
 * Pairs a type string with a Payload and copies both through a Parcel, with the type first.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

public class ElessarModule implements Parcelable{

    /**
     * The payload is read with the Payload class loader, and it must come after the type, as
     * writeToParcel writes them.
     */
    protected ElessarModule(Parcel in) {
        type = in.readString();
        payload = in.readParcelable(Payload.class.getClassLoader());
    }

    public static final Creator<ElessarModule> CREATOR = new Creator<ElessarModule>() {
        @Override
        public ElessarModule createFromParcel(Parcel in) {
            return new ElessarModule(in);
        }

        @Override
        public ElessarModule[] newArray(int size) {
            return new ElessarModule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(payload, flags);
    }

    public String type;
    public Payload payload;
}
