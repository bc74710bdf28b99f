/*
 * Carries a subject's rating statistics: done, wish and doing counts, per-type ranks, a list of
 * float stats, and the following and wish_friends parts. Only the nested Following class is
 * Parcelable; RatingRanks itself is filled by Gson alone.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RatingRanks {

    @SerializedName("done_count")
    public int doneCount;

    @SerializedName("wish_count")
    public int wishCount;

    @SerializedName("doing_count")
    public int doingCount;

    @SerializedName("type_ranks")
    public ArrayList<TypeRank> typeRanks;

    /**
     * Adds a list of users to the inherited rating data; the parent's fields are parcelled first
     * and the users after them.
     */
    public static class Following extends Rating implements Parcelable {
        public ArrayList<User> users;

        protected Following(Parcel in) {
            super(in);
            // Rebuilds the list with User.CREATOR from what writeTypedList wrote: a count, then
            // each user. A null list is stored as -1 and reads back as null.
            this.users = in.createTypedArrayList(User.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeTypedList(users);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Following> CREATOR = new Parcelable.Creator<Following>() {
            @Override
            public Following createFromParcel(Parcel source) {
                return new Following(source);
            }

            @Override
            public Following[] newArray(int size) {
                return new Following[size];
            }
        };
    }

    public Following following;

    @SerializedName("wish_friends")
    public WishFriends wishFriends;
    public ArrayList<Float> stats;

    public static class TypeRank {
        public String type;
        public float rank;
    }

    public boolean fromSkynet;
}
