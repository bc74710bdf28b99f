/*
 * Holds one page of LegacySubject entries together with its count, start offset and total, and
 * carries it through an Android Parcel. writeToParcel writes the three ints and then the list, and
 * the private Parcel constructor reads them back in the same order when CREATOR calls it.
 */
package com.talderex.frodo.subject.model.subjectcollection;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.subject.LegacySubject;

import java.util.ArrayList;

public class Subjects implements Parcelable {
    public int count;
    public int start;
    public int total;
    /**
     * Created at declaration, so a default instance never has a null list and the Parcel
     * constructor can fill this list in place.
     */
    public ArrayList<LegacySubject> subjects = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeInt(this.start);
        dest.writeInt(this.total);
        // writeTypedList stores each element with its own writeToParcel and no class name, which
        // is why reading needs LegacySubject.CREATOR.
        dest.writeTypedList(this.subjects);
    }

    public Subjects() {
    }

    private Subjects(Parcel in) {
        this.count = in.readInt();
        this.start = in.readInt();
        this.total = in.readInt();
        in.readTypedList(this.subjects, LegacySubject.CREATOR);
    }

    public static Creator<Subjects> CREATOR = new Creator<Subjects>() {
        @Override
        public Subjects createFromParcel(Parcel source) {
            return new Subjects(source);
        }

        @Override
        public Subjects[] newArray(int size) {
            return new Subjects[size];
        }
    };

    @Override
    public String toString() {
        return "Subjects{" +
                "subjects=" + subjects +
                '}';
    }
}
