/*
 * Parcelable page of notes. The start, count and total ints are written before the Note list, and
 * the private constructor reads them back in that same order.
 */
package com.talderex.frodo.fangorns.note.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NotesList implements Parcelable {
    public int start;
    public int count;
    public int total;
    public List<Note> notes;

    public NotesList() {
    }

    public static final Creator<NotesList> CREATOR = new Creator<NotesList>() {
        @Override
        public NotesList createFromParcel(Parcel source) {
            return new NotesList(source);
        }

        @Override
        public NotesList[] newArray(int size) {
            return new NotesList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.count);
        dest.writeInt(this.total);
        dest.writeTypedList(this.notes);
    }

    /**
     * Creates the list before readTypedList fills it, so notes is never null after unparcelling.
     */
    private NotesList(Parcel in) {
        this.start = in.readInt();
        this.count = in.readInt();
        this.total = in.readInt();
        notes = new ArrayList<>();
        in.readTypedList(notes, Note.CREATOR);
    }
}
