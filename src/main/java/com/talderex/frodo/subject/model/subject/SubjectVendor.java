/*
 * Describes a vendor entry for a subject: title, icon, url, uri and section strings plus a list of
 * text labels and a list of SubjectPayment entries, parcelled in one fixed order.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubjectVendor implements Parcelable {
    public String title;
    public String icon;
    /**
     * Both lists start empty for instances made with the no-argument constructor, so callers can
     * add to them without a null check.
     */
    public List<String> labels = new ArrayList<>();
    public List<SubjectPayment> payments = new ArrayList<>();
    public String url;
    public String uri;
    public String section;

    public SubjectVendor() {
    }

    /**
     * Read order must match writeToParcel: title, icon, labels, payments, url, uri, section. The
     * lists are replaced by whatever was written.
     */
    protected SubjectVendor(Parcel in) {
        title = in.readString();
        icon = in.readString();
        labels = in.createStringArrayList();
        payments = in.createTypedArrayList(SubjectPayment.CREATOR);
        url = in.readString();
        uri = in.readString();
        section = in.readString();
    }

    public static final Creator<SubjectVendor> CREATOR = new Creator<SubjectVendor>() {
        @Override
        public SubjectVendor createFromParcel(Parcel in) {
            return new SubjectVendor(in);
        }

        @Override
        public SubjectVendor[] newArray(int size) {
            return new SubjectVendor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(icon);
        // Labels are written as a string list and payments as a typed list, with each
        // SubjectPayment writing its own fields. This matches what createStringArrayList and
        // createTypedArrayList expect on the read side.
        dest.writeStringList(labels);
        dest.writeTypedList(payments);
        dest.writeString(url);
        dest.writeString(uri);
        dest.writeString(section);
    }
}
