/*
 * Parcelable subject card that adds a subtitle, a rating and a no-rating reason on top of
 * BaseFeedableItem.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Rating;
import com.google.gson.annotations.SerializedName;

public class SearchSubject extends BaseFeedableItem implements Parcelable {

    @SerializedName(value = "card_subtitle")
    public String cardSubtitle;

    public Rating rating;
    @SerializedName(value = "null_rating_reason")
    public String noRatingReason;


    /**
     * Reads the parent's fields first, then the three own fields in exactly the order
     * writeToParcel writes them; a change on one side must be mirrored on the other or later
     * values are read from the wrong offset.
     */
    protected SearchSubject(Parcel parcel) {
        super(parcel);
        cardSubtitle = parcel.readString();
        noRatingReason = parcel.readString();
        rating = parcel.readParcelable(Rating.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(cardSubtitle);
        parcel.writeString(noRatingReason);
        // writeParcelable also records the class, so readParcelable needs Rating's class loader,
        // and a null rating comes back as null.
        parcel.writeParcelable(rating, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchSubject> CREATOR = new Parcelable.Creator<SearchSubject>() {
        @Override
        public final SearchSubject createFromParcel(Parcel parcel) {
            return new SearchSubject(parcel);
        }

        @Override
        public final SearchSubject[] newArray(int size) {
            return new SearchSubject[size];
        }
    };
}
