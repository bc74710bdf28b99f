/*
 * Fallback link for unknown subtypes, with no fields of its own: it parcels exactly Link's fields
 * through the inherited writeToParcel, and its CREATOR rebuilds it as a UniversalLink rather than
 * a plain Link.
 */
package com.talderex.frodo.subject.model.link;

import android.os.Parcel;
import android.os.Parcelable;

public class UniversalLink extends Link {

    public UniversalLink() {

    }

    public static Parcelable.Creator<UniversalLink> CREATOR = new Parcelable.Creator<UniversalLink>() {
        public UniversalLink createFromParcel(Parcel parcel) {
            return new UniversalLink(parcel);
        }

        public UniversalLink[] newArray(int size) {
            return new UniversalLink[size];
        }
    };


    private UniversalLink(Parcel source) {
        super(source);
    }

}
