/*
 * Holds an application form as a string people limit plus a list of Question objects, and passes
 * it between Android components as a Parcelable. The Parcel constructor reads the two fields in
 * the same order writeToParcel writes them.
 */
package com.talderex.frodo.subject.model.eventform;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApplyTable implements Parcelable {

    @SerializedName("people_limit")
    public String peopleLimit;
    public ArrayList<Question> questions;

    protected ApplyTable(Parcel in) {
        peopleLimit = in.readString();
        // Each element is rebuilt through Question.CREATOR, so Question's own read order must
        // match its write order for this list to come back intact.
        questions = in.createTypedArrayList(Question.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(peopleLimit);
        dest.writeTypedList(questions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApplyTable> CREATOR = new Creator<ApplyTable>() {
        @Override
        public ApplyTable createFromParcel(Parcel in) {
            return new ApplyTable(in);
        }

        @Override
        public ApplyTable[] newArray(int size) {
            return new ApplyTable[size];
        }
    };
}
