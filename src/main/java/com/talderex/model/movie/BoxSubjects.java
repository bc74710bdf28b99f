/*
 * Holds a box office chart parsed from JSON through the Gson annotations and moves it between
 * Android components as a Parcelable. The outer class writes the inherited fields first, then
 * title, date and the entry list. Each entry then writes its own fields, with a Subject nested as
 * a parcelable. Reading must follow exactly the order of writing, since a Parcel stores only a
 * sequence of values with no field names.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The box office chart: rank, takings and subject of each entry.
 */
public class BoxSubjects extends JList {
    @Expose
    public String title;
    @Expose
    public String date;
    @Expose
    public List<BoxSubject> subjects;

    public BoxSubjects() {
    }

    public BoxSubjects(Parcel in) {
        super(in);
        title = in.readString();
        date = in.readString();
        // A new list is created so readList has one to fill in place; the class loader lets it
        // find BoxSubject's CREATOR for each element.
        subjects = new ArrayList<BoxSubject>();
        in.readList(subjects, BoxSubject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeList(subjects);
    }

    /**
     * The platform uses this to rebuild a chart from a parcel; newArray only allocates an empty
     * typed array.
     */
    public static final Creator<BoxSubjects> CREATOR = new Creator<BoxSubjects>() {
        @Override
        public BoxSubjects createFromParcel(Parcel source) {
            return new BoxSubjects(source);
        }

        @Override
        public BoxSubjects[] newArray(int size) {
            return new BoxSubjects[size];
        }
    };

    public static class BoxSubject extends JData {
        @Expose
        public int rank;
        @Expose
        public int box;
        /**
         * The JSON key is new, which is a Java keyword, so the field takes another name and the
         * annotation maps the key to it.
         */
        @Expose
        @SerializedName("new")
        public boolean isNew;
        @Expose
        public Subject subject;

        public BoxSubject() {
        }

        public BoxSubject(Parcel in) {
            super(in);
            rank = in.readInt();
            box = in.readInt();
            // A boolean travels as one byte: writeToParcel stores 1 or 0, and any non-zero byte
            // reads back as true.
            isNew = in.readByte() != 0;
            // subject comes back null if null was written.
            subject = in.readParcelable(Subject.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(rank);
            dest.writeInt(box);
            dest.writeByte((byte) (isNew ? 1 : 0));
            dest.writeParcelable(subject, flags);
        }

        public static final Creator<BoxSubject> CREATOR = new Creator<BoxSubject>() {
            @Override
            public BoxSubject createFromParcel(Parcel source) {
                return new BoxSubject(source);
            }

            @Override
            public BoxSubject[] newArray(int size) {
                return new BoxSubject[size];
            }
        };
    }
}
