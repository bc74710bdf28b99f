/*
 * Holds one page of a celebrity's works, each a CelebrityWork, together with the celebrity they
 * belong to. Parcelling writes the inherited fields, then the works, then the celebrity, and the
 * constructor reads them back in that order.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of works of a celebrity.
 */
public class CelebrityWorks extends JList {
    @Expose
    public List<CelebrityWork> works;
    @Expose
    public Celebrity celebrity;

    public CelebrityWorks() {
    }

    public CelebrityWorks(Parcel in) {
        super(in);
        works = new ArrayList<CelebrityWork>();
        // The CelebrityWork loader lets readList find that class's CREATOR for each element.
        in.readList(works, CelebrityWork.class.getClassLoader());
        celebrity = in.readParcelable(Celebrity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(works);
        dest.writeParcelable(celebrity, flags);
    }

    public static final Creator<CelebrityWorks> CREATOR = new Creator<CelebrityWorks>() {
        @Override
        public CelebrityWorks createFromParcel(Parcel source) {
            return new CelebrityWorks(source);
        }

        @Override
        public CelebrityWorks[] newArray(int size) {
            return new CelebrityWorks[size];
        }
    };
}
