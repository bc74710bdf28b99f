/*
 * Extends the feed item base type with a price and an onlooker count, and parcels both after the
 * base fields.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.google.gson.annotations.SerializedName;

public class QuestionSimple extends BaseFeedableItem {
    public int price;

    @SerializedName("onlook_count")
    public int onlookCount;

    public QuestionSimple(Parcel in) {
        // The base constructor must read its own fields first, because writeToParcel writes them
        // before price and onlookCount.
        super(in);
        price = in.readInt();
        onlookCount = in.readInt();
    }

    public static final Parcelable.Creator<QuestionSimple> CREATOR = new Parcelable.Creator<QuestionSimple>() {
        @Override
        public QuestionSimple createFromParcel(Parcel source) {
            return new QuestionSimple(source);
        }

        @Override
        public QuestionSimple[] newArray(int size) {
            return new QuestionSimple[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and then the two ints, matching the read order.
        super.writeToParcel(dest, flags);
        dest.writeInt(price);
        dest.writeInt(onlookCount);
    }
}
