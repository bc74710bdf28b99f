/*
 * Wraps a single status string in a Parcelable; writeToParcel and the Parcel constructor each
 * handle just that one string.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExaminationReturnStatus implements Parcelable {

    public static final Creator<ExaminationReturnStatus> CREATOR = new Creator<ExaminationReturnStatus>() {
        @Override
        public ExaminationReturnStatus createFromParcel(Parcel source) {
            return new ExaminationReturnStatus(source);
        }

        @Override
        public ExaminationReturnStatus[] newArray(int size) {
            return new ExaminationReturnStatus[size];
        }
    };
    public String status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }

    public ExaminationReturnStatus() {
    }

    protected ExaminationReturnStatus(Parcel in) {
        this.status = in.readString();
    }
}
