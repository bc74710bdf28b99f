/*
 * Wraps a total count and a list of LabExperiment for passing through a Parcel. The list is
 * written with writeTypedList and read back with createTypedArrayList using LabExperiment.CREATOR,
 * so each element goes through LabExperiment's own parcel format.
 */
package com.talderex.frodo.baseproject.lab;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LabExperimentList implements Parcelable {

    public int total;
    public List<LabExperiment> items;

    protected LabExperimentList(Parcel in) {
        // total is read before the list because writeToParcel writes it first.
        total = in.readInt();
        items = in.createTypedArrayList(LabExperiment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeTypedList(items);
    }

    public static final Creator<LabExperimentList> CREATOR = new Creator<LabExperimentList>() {
        @Override
        public LabExperimentList createFromParcel(Parcel in) {
            return new LabExperimentList(in);
        }

        @Override
        public LabExperimentList[] newArray(int size) {
            return new LabExperimentList[size];
        }
    };
}
