/*
 * One award record linking an AwardCategory, a Ceremony, a won flag, a type string and an
 * ElessarBaseSubject, parceled in that order.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.celebrity.AwardCategory;
import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.google.gson.annotations.SerializedName;

public class ElessarAward implements Parcelable {

    public AwardCategory category;
    public Ceremony ceremony;
    @SerializedName("is_won")
    public boolean isWon;
    public String type;
    public ElessarBaseSubject subject;

    protected ElessarAward(Parcel in) {
        category = in.readParcelable(AwardCategory.class.getClassLoader());
        // The full Ceremony is written here, including its nested ceremonies, prizes, nominations
        // and playlists, so this parcel grows with those lists.
        ceremony = in.readParcelable(Ceremony.class.getClassLoader());
        // isWon travels as one byte, 1 or 0, and any non-zero byte is read as true.
        isWon = in.readByte() != 0;
        type = in.readString();
        // readParcelable recreates the class whose name was written, so a subclass instance
        // written into subject comes back as that subclass when the loader can find it.
        subject = in.readParcelable(ElessarBaseSubject.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(category, flags);
        dest.writeParcelable(ceremony, flags);
        dest.writeByte((byte) (isWon ? 1 : 0));
        dest.writeString(type);
        dest.writeParcelable(subject, flags);
    }

    public static final Creator<ElessarAward> CREATOR = new Creator<ElessarAward>() {
        @Override
        public ElessarAward createFromParcel(Parcel in) {
            return new ElessarAward(in);
        }

        @Override
        public ElessarAward[] newArray(int size) {
            return new ElessarAward[size];
        }
    };
}
