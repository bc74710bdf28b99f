/*
 * Draft of a book annotation that extends Draft with the annotated subject, a page, a chapter and
 * a comment flag mapped from allow_comment. New drafts get type annotation and page -1. The copy
 * constructor and the Parcel pair each call Draft first, so Draft's fields always precede this
 * class's fields in the parcel, followed by subject, page, chapter and the flag in that order.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.google.gson.annotations.SerializedName;

public class SimpleBookAnnoDraft extends Draft {
    public static final String KEY_ANNOTATION = "annotation";

    public BaseFeedableItem subject;
    public int page;
    public String chapter;

    @SerializedName(value = "allow_comment")
    public boolean allowComment;

    /**
     * Only the subject id is filled on a fresh BaseFeedableItem, and page starts at -1 instead of
     * the int default 0.
     */
    public SimpleBookAnnoDraft(String subjectId, String id) {
        this.id = id;
        this.type = KEY_ANNOTATION;
        this.subject = new BaseFeedableItem();
        this.subject.id = subjectId;
        this.page = -1;
    }

    public SimpleBookAnnoDraft(SimpleBookAnnoDraft draft) {
        super(draft);
        // The subject object is shared with the source draft, not copied, so changing its fields
        // affects both drafts.
        this.subject = draft.subject;
        this.page = draft.page;
        this.chapter = draft.chapter;
        this.allowComment = draft.allowComment;
    }

    SimpleBookAnnoDraft(Parcel in) {
        super(in);
        subject = in.readParcelable(BaseFeedableItem.class.getClassLoader());
        page = in.readInt();
        chapter = in.readString();
        // Reads true only for byte 1, which is the value writeToParcel writes for true.
        allowComment = in.readByte() == 1 ? true : false;
    }

    public static Creator<SimpleBookAnnoDraft> CREATOR = new Creator<SimpleBookAnnoDraft>() {

        @Override
        public SimpleBookAnnoDraft createFromParcel(Parcel source) {
            return new SimpleBookAnnoDraft(source);
        }

        @Override
        public SimpleBookAnnoDraft[] newArray(int size) {
            return new SimpleBookAnnoDraft[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Draft part must be written first, matching super(in) at the start of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(subject, flags);
        dest.writeInt(page);
        dest.writeString(chapter);
        dest.writeByte(allowComment ? (byte) 1 : (byte) 0);
    }
}
