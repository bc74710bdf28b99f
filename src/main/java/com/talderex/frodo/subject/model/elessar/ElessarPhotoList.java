/*
 * Extends the photo list with a uri and adds it to the Parcel after the base fields.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.PhotoList;

public class ElessarPhotoList extends PhotoList {

    /**
     * super(in) must read all the base fields before uri is read, because writeToParcel writes the
     * base first and uri last.
     */
    public ElessarPhotoList(Parcel in) {
        super(in);
        uri = in.readString();
    }

    public static final Parcelable.Creator<ElessarPhotoList> CREATOR = new Parcelable.Creator<ElessarPhotoList>() {
        @Override
        public ElessarPhotoList createFromParcel(Parcel in) {
            return new ElessarPhotoList(in);
        }

        @Override
        public ElessarPhotoList[] newArray(int size) {
            return new ElessarPhotoList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uri);
    }

    public String uri;

}
