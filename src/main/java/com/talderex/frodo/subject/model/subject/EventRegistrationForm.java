/*
 * Registration form description holding a version string and a list of field strings, parceled in
 * that order.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventRegistrationForm implements Parcelable {
    public String version;
    public ArrayList<String> fields = new ArrayList<>();

    public static final Parcelable.Creator<EventRegistrationForm> CREATOR = new Creator<EventRegistrationForm>() {
        @Override
        public EventRegistrationForm createFromParcel(Parcel source) {
            return new EventRegistrationForm(source);
        }

        @Override
        public EventRegistrationForm[] newArray(int size) {
            return new EventRegistrationForm[size];
        }
    };

    protected EventRegistrationForm(Parcel in) {
        this.version = in.readString();
        // createStringArrayList returns a new list, replacing the empty one from the field
        // initializer; a list written as null comes back null.
        this.fields = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeStringList(this.fields);
    }
}
