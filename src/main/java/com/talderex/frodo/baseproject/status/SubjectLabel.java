/*
 * Carries a label's id, uri, title and icon strings, plus a style flag, across Android Parcels.
 * The four strings are written and read in one fixed order, and CREATOR relies on that order to
 * rebuild the object.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectLabel implements Parcelable {
    public String id;
    public String uri;
    public String title;
    public String icon;
    public boolean whiteTopicStyle;

    /**
     * whiteTopicStyle is never written or read, so an instance rebuilt from a parcel always has it
     * false.
     */
    protected SubjectLabel(Parcel in) {
        id = in.readString();
        uri = in.readString();
        title = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubjectLabel> CREATOR = new Creator<SubjectLabel>() {
        @Override
        public SubjectLabel createFromParcel(Parcel in) {
            return new SubjectLabel(in);
        }

        @Override
        public SubjectLabel[] newArray(int size) {
            return new SubjectLabel[size];
        }
    };
}
