/*
 * Holds one activity entry whose payload kind is named by the type string, and moves it through an
 * Android Parcel. writeToParcel writes the type, then the payload for the three known kinds; the
 * Parcel constructor reads the type back and uses it to pick the same kind and class loader.
 */
package com.talderex.frodo.subject.model.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.Review;

public class MineAction implements Parcelable {
    public String type;
    public Object data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // data must be an instance of the class matching type, or the cast throws
        // ClassCastException; a null or unknown type writes only the string.
        if ("review".equals(type)) {
            dest.writeParcelable((Review) this.data, flags);
        } else if ("interest".equals(type)) {
            dest.writeParcelable((Interest) this.data, flags);
        } else if ("annotation".equals(type)) {
            dest.writeParcelable((BookAnnotation) this.data, flags);
        }
    }

    public MineAction() {
    }

    protected MineAction(Parcel in) {
        this.type = in.readString();
        // Mirrors the write branches, so for a null or unknown type data stays null.
        if ("review".equals(type)) {
            this.data = in.readParcelable(Review.class.getClassLoader());
        } else if ("interest".equals(type)) {
            this.data = in.readParcelable(Interest.class.getClassLoader());
        } else if ("annotation".equals(type)) {
            this.data = in.readParcelable(BookAnnotation.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<MineAction> CREATOR = new Parcelable.Creator<MineAction>() {
        @Override
        public MineAction createFromParcel(Parcel source) {
            return new MineAction(source);
        }

        @Override
        public MineAction[] newArray(int size) {
            return new MineAction[size];
        }
    };
}
