/*
 * A question's answer: free text in answer, or chosen option indexes in selected, tagged with the
 * question text and type that Question.getFormSolution copies in. Single-choice answers keep one
 * index in selected through setSingleSelected and getSingleSelected.
 */
package com.talderex.frodo.subject.model.eventform;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Solution implements Parcelable {

    public int type;
    public String question;
    public String answer;
    public ArrayList<Integer> selected = new ArrayList<>();

    protected Solution(Parcel in) {
        type = in.readInt();
        question = in.readString();
        answer = in.readString();
        // The list comes from the field initializer, which runs before this constructor body, so
        // readList fills an existing list rather than a null one.
        in.readList(selected, Integer.class.getClassLoader());
    }

    public Solution() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeList(selected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Solution> CREATOR = new Creator<Solution>() {
        @Override
        public Solution createFromParcel(Parcel in) {
            return new Solution(in);
        }

        @Override
        public Solution[] newArray(int size) {
            return new Solution[size];
        }
    };

    public void setSingleSelected(int selectIndex) {
        selected.clear();
        selected.add(selectIndex);
    }

    /**
     * With nothing chosen, -1 is added and returned, so after the first call the list holds [-1]
     * and is no longer empty.
     */
    public int getSingleSelected() {
        if (selected.isEmpty()) {
            selected.add(-1);
        }
        return selected.get(0);
    }

}
