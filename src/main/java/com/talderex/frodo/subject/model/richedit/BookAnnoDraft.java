/*
 * Extends the shared Draft with the book, page, chapter and comment setting of an annotation; the
 * two id-based constructors set the inherited type to annotation. Parcelling writes the Draft part
 * first through super and then these four fields, and the Parcel constructor reads them in that
 * same order.
 */
package com.talderex.frodo.subject.model.richedit;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Subject;
import com.google.gson.annotations.SerializedName;

public class BookAnnoDraft extends Draft {

    public Subject subject;

    @SerializedName(value = "allow_comment")
    public boolean allowComment;

    public int page;

    public String chapter;


    /**
     * Builds a Book holding only the given id, so its other subject fields stay at their defaults.
     */
    public BookAnnoDraft(String bookId, String sharedId) {
        this.id = sharedId;
        this.type = "annotation";
        this.subject = new Book();
        this.subject.id = bookId;
        // page starts at -1 rather than 0, while chapter stays null and allowComment false.
        this.page = -1;
    }

    public BookAnnoDraft(Subject book, String sharedId) {
        this.id = sharedId;
        this.type = "annotation";
        this.subject = book;
        this.page = -1;
    }

    /**
     * The copy shares the same Subject instance with the source, so changing that subject through
     * one draft shows in the other.
     */
    public BookAnnoDraft(BookAnnoDraft annoDraft) {
        super(annoDraft);
        this.subject = annoDraft.subject;
        this.page = annoDraft.page;
        this.chapter = annoDraft.chapter;
        this.allowComment = annoDraft.allowComment;
    }

    BookAnnoDraft(Parcel in) {
        super(in);
        this.subject = in.readParcelable(Subject.class.getClassLoader());
        this.page = in.readInt();
        this.chapter = in.readString();
        // Only byte 1 reads as true, matching the 1 or 0 written by writeToParcel.
        this.allowComment = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.subject, flags);
        dest.writeInt(this.page);
        dest.writeString(this.chapter);
        dest.writeByte(this.allowComment ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<BookAnnoDraft> CREATOR = new Parcelable.Creator<BookAnnoDraft>() {
        @Override
        public BookAnnoDraft createFromParcel(Parcel source) {
            return new BookAnnoDraft(source);
        }

        @Override
        public BookAnnoDraft[] newArray(int size) {
            return new BookAnnoDraft[size];
        }
    };
}
