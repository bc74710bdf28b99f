/*
 * Holds one page of activity entries with its start, count and total, and flattens it into a
 * Parcel as three ints followed by the typed list of MineAction.
 */
package com.talderex.frodo.subject.model.mine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MineActions implements Parcelable {
    public int start;
    public int count;
    public int total;
    public List<MineAction> actions;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.count);
        dest.writeInt(this.total);
        // A null list is written as a -1 length, and createTypedArrayList below turns that back
        // into null rather than an empty list.
        dest.writeTypedList(this.actions);
    }

    public MineActions() {
    }

    protected MineActions(Parcel in) {
        this.start = in.readInt();
        this.count = in.readInt();
        this.total = in.readInt();
        this.actions = in.createTypedArrayList(MineAction.CREATOR);
    }

    public static final Parcelable.Creator<MineActions> CREATOR = new Parcelable.Creator<MineActions>() {
        @Override
        public MineActions createFromParcel(Parcel source) {
            return new MineActions(source);
        }

        @Override
        public MineActions[] newArray(int size) {
            return new MineActions[size];
        }
    };
}
