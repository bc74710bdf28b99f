/*
 * Groups a book with a count and its annotations, parcelled in the order subject, count,
 * annotations. The Parcel constructor first calls this(), so the annotations list exists before
 * readTypedList appends to it. Both sides must keep the same order.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.subject.Book;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class BookAnnotationCollection implements Parcelable {
    public Book subject;
    public int count;
    @Expose
    public List<BookAnnotation> annotations = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.subject, flags);
        dest.writeInt(this.count);
        dest.writeTypedList(this.annotations);
    }

    protected BookAnnotationCollection(Parcel in) {
        this();
        this.subject = in.readParcelable(Book.class.getClassLoader());
        this.count = in.readInt();
        // Each element is rebuilt with BookAnnotation.CREATOR.
        in.readTypedList(annotations, BookAnnotation.CREATOR);
    }

    public BookAnnotationCollection() {
    }

    public static Parcelable.Creator<BookAnnotationCollection> CREATOR = new Parcelable.Creator<BookAnnotationCollection>() {
        public BookAnnotationCollection createFromParcel(Parcel source) {
            return new BookAnnotationCollection(source);
        }

        public BookAnnotationCollection[] newArray(int size) {
            return new BookAnnotationCollection[size];
        }
    };
}
