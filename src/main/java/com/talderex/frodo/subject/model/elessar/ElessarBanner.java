/*
 * Pairs a target uri with an ElessarCover, parceled as uri and then cover.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

public class ElessarBanner implements Parcelable {

    public String uri;
    public ElessarCover cover;

    public ElessarBanner() {
    }

    /**
     * Unlike most parcel constructors here, this one is public; its reads mirror writeToParcel's
     * order.
     */
    public ElessarBanner(Parcel in) {
        this.uri = in.readString();
        this.cover = in.readParcelable(ElessarCover.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uri);
        dest.writeParcelable(this.cover, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<ElessarBanner> CREATOR = new Parcelable.Creator<ElessarBanner>() {
        @Override
        public ElessarBanner createFromParcel(Parcel source) {
            return new ElessarBanner(source);
        }

        @Override
        public ElessarBanner[] newArray(int size) {
            return new ElessarBanner[size];
        }
    };
}
