/*
 * Holds the directors and actors of a subject as Celebrity lists plus a total count, and moves
 * them across a Parcel. The constructor reads the fields in exactly the order writeToParcel writes
 * them: directors, then actors, then total.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.celebrity.Celebrity;

import java.util.ArrayList;

public class CelebrityList implements Parcelable {

    public ArrayList<Celebrity> directors;

    public ArrayList<Celebrity> actors;

    public int total;

    /**
     * Reads into freshly created lists so readTypedList has a non-null target. Reordering these
     * reads without changing writeToParcel to match would misalign every field.
     */
    public CelebrityList(Parcel in) {
        directors = new ArrayList<>();
        in.readTypedList(directors, Celebrity.CREATOR);
        actors = new ArrayList<>();
        in.readTypedList(actors, Celebrity.CREATOR);
        total = in.readInt();
    }

    /**
     * Lets Android rebuild the object from a Parcel through the Parcel constructor.
     */
    public static Creator<CelebrityList> CREATOR = new Creator<CelebrityList>() {
        @Override
        public CelebrityList createFromParcel(Parcel source) {
            return new CelebrityList(source);
        }

        @Override
        public CelebrityList[] newArray(int size) {
            return new CelebrityList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(directors);
        dest.writeTypedList(actors);
        dest.writeInt(total);
    }

    @Override
    public String toString() {
        return "CelebrityList{" +
                "directors=" + directors +
                ", actors=" + actors +
                '}';
    }
}
