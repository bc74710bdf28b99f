/*
 * Links a base subject to the list of roles played in it. Parceling writes the role strings and
 * then the subject, and reads them back in that order.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Work implements Parcelable {
    public List<String> roles = new ArrayList<>();
    public ElessarBaseSubject subject;

    protected Work(Parcel in) {
        roles = in.createStringArrayList();
        // writeParcelable stores the concrete class name, so a subclass such as ElessarSubject
        // comes back as itself even though the base class loader is used.
        subject = in.readParcelable(ElessarBaseSubject.class.getClassLoader());
    }

    public static final Creator<Work> CREATOR = new Creator<Work>() {
        @Override
        public Work createFromParcel(Parcel in) {
            return new Work(in);
        }

        @Override
        public Work[] newArray(int size) {
            return new Work[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs with createStringArrayList in the Parcel constructor.
        dest.writeStringList(roles);
        dest.writeParcelable(subject, flags);
    }
}
