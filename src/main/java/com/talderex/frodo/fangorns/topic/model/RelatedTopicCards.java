/*
 * Wraps the list of related-topic cards that arrives under the JSON key cards, and parcels it as
 * one typed list whose elements RelatedTopicCard writes and reads itself.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelatedTopicCards implements Parcelable {
    @SerializedName(value = "cards")
    public ArrayList<RelatedTopicCard> relatedTopicCards = new ArrayList<>();

    protected RelatedTopicCards(Parcel in) {
        // Each element is rebuilt with RelatedTopicCard.CREATOR, replacing the empty list from the
        // field initializer; a list written as null comes back as null.
        relatedTopicCards = in.createTypedArrayList(RelatedTopicCard.CREATOR);
    }

    public static final Creator<RelatedTopicCards> CREATOR = new Creator<RelatedTopicCards>() {
        @Override
        public RelatedTopicCards createFromParcel(Parcel in) {
            return new RelatedTopicCards(in);
        }

        @Override
        public RelatedTopicCards[] newArray(int size) {
            return new RelatedTopicCards[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(relatedTopicCards);
    }
}
