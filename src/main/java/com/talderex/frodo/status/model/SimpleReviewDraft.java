/*
 * Draft of a review that extends Draft with the reviewed subject, a review type, a spoiler flag, a
 * rating and a gallery topic. The copy constructor and the Parcel pair call Draft first, so
 * Draft's fields lead the parcel, followed by subject, rtype, spoiler, rating and topic in that
 * order.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

public class SimpleReviewDraft extends Draft {
    public BaseFeedableItem subject;
    public String rtype;
    public boolean spoiler;
    public Rating rating;
    public GalleryTopic topic;

    /**
     * Starts with a rating out of 5 and a value of 0; subject, rtype and topic stay null.
     */
    public SimpleReviewDraft() {
        this.rating = new Rating();
        this.rating.max = 5;
        this.rating.value = 0f;
    }

    /**
     * Copies references, so the subject, rating and topic objects are shared with the source, and
     * editing the copy's rating also changes the original's.
     */
    public SimpleReviewDraft(SimpleReviewDraft draft) {
        super(draft);
        this.subject = draft.subject;
        this.rtype = draft.rtype;
        this.spoiler = draft.spoiler;
        this.rating = draft.rating;
        this.topic = draft.topic;
    }

    public SimpleReviewDraft(Parcel in) {
        super(in);
        subject = in.readParcelable(BaseFeedableItem.class.getClassLoader());
        rtype = in.readString();
        // Spoiler comes back true only for byte 1, the value writeToParcel uses for true.
        spoiler = in.readByte() == 1 ? true : false;
        rating = in.readParcelable(com.talderex.newrichedit.model.Rating.class.getClassLoader());
        topic = in.readParcelable(GalleryTopic.class.getClassLoader());
    }

    public static Creator<SimpleReviewDraft> CREATOR = new Creator<SimpleReviewDraft>() {

        @Override
        public SimpleReviewDraft createFromParcel(Parcel source) {
            return new SimpleReviewDraft(source);
        }

        @Override
        public SimpleReviewDraft[] newArray(int size) {
            return new SimpleReviewDraft[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(subject, flags);
        dest.writeString(rtype);
        dest.writeByte(spoiler ? (byte) 1 : (byte) 0);
        dest.writeParcelable(rating, flags);
        dest.writeParcelable(topic, flags);
    }
}
