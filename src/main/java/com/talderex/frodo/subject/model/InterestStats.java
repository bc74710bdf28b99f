/*
 * Carries three counters, mark, doing and done, through an Android Parcel. writeToParcel and the
 * protected constructor handle them in that same order.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InterestStats implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mark);
        dest.writeInt(this.doing);
        dest.writeInt(this.done);
    }

    public int mark;
    public int doing;
    public int done;

    /**
     * All three values are ints, so reordering either side swaps them silently, with no error.
     */
    protected InterestStats(Parcel in) {
        this.mark = in.readInt();
        this.doing = in.readInt();
        this.done = in.readInt();
    }

    public static final Parcelable.Creator<InterestStats> CREATOR = new Parcelable.Creator<InterestStats>() {
        @Override
        public InterestStats createFromParcel(Parcel source) {
            return new InterestStats(source);
        }

        @Override
        public InterestStats[] newArray(int size) {
            return new InterestStats[size];
        }
    };
}
