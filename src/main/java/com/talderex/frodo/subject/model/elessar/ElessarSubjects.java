/*
 * Holds one page of subjects from a paged listing: count, total and start as ints plus the items
 * list. It parcels the three ints in that order followed by a typed list of subjects, and reads
 * them back in the same order through the subject CREATOR.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ElessarSubjects implements Parcelable {
    public int count;
    public int total;
    public int start;
    /**
     * Starts empty so a freshly built instance has a list, but the Parcel constructor replaces it
     * with whatever createTypedArrayList returns.
     */
    public List<ElessarSubject> items = new ArrayList<>();

    public ElessarSubjects() {}

    public ElessarSubjects(Parcel in) {
        count = in.readInt();
        total = in.readInt();
        start = in.readInt();
        items = in.createTypedArrayList(ElessarSubject.CREATOR);
    }

    public static final Creator<ElessarSubjects> CREATOR = new Creator<ElessarSubjects>() {
        @Override
        public ElessarSubjects createFromParcel(Parcel in) {
            return new ElessarSubjects(in);
        }

        @Override
        public ElessarSubjects[] newArray(int size) {
            return new ElessarSubjects[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(start);
        // The typed list pairs with createTypedArrayList(ElessarSubject.CREATOR) in the
        // constructor, so each element is written without its class name.
        dest.writeTypedList(items);
    }
}
