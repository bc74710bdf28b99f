/*
 * One page of Celebrity entries plus the paging counters start, count and total, parceled as the
 * three ints followed by the list.
 */
package com.talderex.frodo.subject.model.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserCelebrityList implements Parcelable{
    public int start;
    public int count;
    public int total;
    public ArrayList<Celebrity> celebrities = new ArrayList<>();

    public UserCelebrityList() {
    }

    protected UserCelebrityList(Parcel in) {
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        // This replaces the initialized list with a new one; if a null list was written,
        // createTypedArrayList returns null, so null survives a round trip.
        celebrities = in.createTypedArrayList(Celebrity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeTypedList(celebrities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserCelebrityList> CREATOR = new Creator<UserCelebrityList>() {
        @Override
        public UserCelebrityList createFromParcel(Parcel in) {
            return new UserCelebrityList(in);
        }

        @Override
        public UserCelebrityList[] newArray(int size) {
            return new UserCelebrityList[size];
        }
    };
}
