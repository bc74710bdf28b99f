/*
 * Groups a title with a list of Celebrity entries and moves both through an Android Parcel: the
 * list first, then the title.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.celebrity.Celebrity;

import java.util.ArrayList;

public class MovieCredit implements Parcelable {

    public ArrayList<Celebrity> celebrities = new ArrayList<>();
    public String title;

    protected MovieCredit(Parcel in) {
        // createTypedArrayList builds a new list, which replaces the empty one set at declaration.
        // Each element is rebuilt through Celebrity.CREATOR.
        this.celebrities = in.createTypedArrayList(Celebrity.CREATOR);
        this.title = in.readString();
    }

    public static final Parcelable.Creator<MovieCredit> CREATOR = new Parcelable.Creator<MovieCredit>() {
        @Override
        public MovieCredit createFromParcel(Parcel source) {
            return new MovieCredit(source);
        }

        @Override
        public MovieCredit[] newArray(int size) {
            return new MovieCredit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.celebrities);
        dest.writeString(this.title);
    }
}
