/*
 * A named group of recommendation categories that is parcelled as its name and then its list of
 * categories. The Parcel constructor must read in the order writeToParcel writes. Each category is
 * written and rebuilt through SubjectRecommendTab's own parcel code.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A named group of recommendation categories.
 */
public class SubjectRecommendTabs implements Parcelable {
    public String name;
    public ArrayList<SubjectRecommendTab> items = new ArrayList<>();

    public SubjectRecommendTabs() {
    }

    protected SubjectRecommendTabs(Parcel in) {
        name = in.readString();
        // Appends into the list made at field initialisation, rebuilding each element with
        // SubjectRecommendTab.CREATOR.
        in.readTypedList(items, SubjectRecommendTab.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubjectRecommendTabs> CREATOR = new Creator<SubjectRecommendTabs>() {
        @Override
        public SubjectRecommendTabs createFromParcel(Parcel in) {
            return new SubjectRecommendTabs(in);
        }

        @Override
        public SubjectRecommendTabs[] newArray(int size) {
            return new SubjectRecommendTabs[size];
        }
    };
}
