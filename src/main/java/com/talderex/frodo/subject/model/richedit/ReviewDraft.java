/*
 * Extends the shared Draft with a review's subject, rtype string, spoiler flag, rating, gallery
 * topic and game platforms. The plain constructor starts with a 0-of-5 rating and an empty
 * platform list; parcelling writes the Draft part first through super and then these six fields in
 * a fixed order, which the Parcel constructor reads back the same way.
 */
package com.talderex.frodo.subject.model.richedit;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.subject.model.game.GamePlatform;
import com.talderex.frodo.subject.model.subject.Subject;

import java.util.ArrayList;
import java.util.List;

public class ReviewDraft extends Draft {
    public Subject subject;
    public String rtype;
    public boolean spoiler;
    public Rating rating;
    public GalleryTopic topic;
    public List<GamePlatform> platforms;

    public ReviewDraft() {
        this.platforms = new ArrayList<>();
        this.rating = new Rating();
        this.rating.max = 5;
        this.rating.value = 0;
    }

    /**
     * Subject, rating and topic are shared with the source; platforms gets a new list holding the
     * same elements, so adding or removing one does not touch the source, and a null source list
     * leaves platforms null here.
     */
    public ReviewDraft(ReviewDraft draft) {
        super(draft);
        this.subject = draft.subject;
        this.rtype = draft.rtype;
        this.spoiler = draft.spoiler;
        this.rating = draft.rating;
        this.topic = draft.topic;
        if (draft.platforms != null) {
            this.platforms = new ArrayList<>();
            this.platforms.addAll(draft.platforms);
        }
    }

    public ReviewDraft(Parcel in){
        super(in);
        this.subject = in.readParcelable(Subject.class.getClassLoader());
        this.rtype = in.readString();
        this.spoiler = in.readByte() == 1;
        this.rating = in.readParcelable(com.talderex.newrichedit.model.Rating.class.getClassLoader());
        this.topic = in.readParcelable(GalleryTopic.class.getClassLoader());
        // The list is created empty and filled in place by readTypedList, so platforms is non-null
        // after unparceling.
        this.platforms = new ArrayList<>();
        in.readTypedList(this.platforms, GamePlatform.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.subject, flags);
        dest.writeString(this.rtype);
        dest.writeByte(this.spoiler ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.rating, flags);
        dest.writeParcelable(this.topic, flags);
        dest.writeTypedList(this.platforms);
    }

    public static Parcelable.Creator<ReviewDraft> CREATOR = new Parcelable.Creator<ReviewDraft>() {
        @Override
        public ReviewDraft createFromParcel(Parcel source) {
            return new ReviewDraft(source);
        }

        @Override
        public ReviewDraft[] newArray(int size) {
            return new ReviewDraft[size];
        }
    };
}
