/*
 * Fallback Subject class that SubjectDeserializer and SubjectSerializer use for any unmatched
 * subtype. It adds no fields, and its CREATOR rebuilds it from Subject's parcelled fields.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;

public class UniversalSubject extends Subject {
    public UniversalSubject() {

    }

    public static Creator<UniversalSubject> CREATOR = new Creator<UniversalSubject>() {

        @Override
        public UniversalSubject createFromParcel(Parcel source) {
            return new UniversalSubject(source);
        }

        @Override
        public UniversalSubject[] newArray(int size) {
            return new UniversalSubject[size];
        }
    };

    private UniversalSubject(Parcel in) {
        super(in);
    }
}
