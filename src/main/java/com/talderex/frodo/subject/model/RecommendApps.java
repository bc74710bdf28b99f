/*
 * Groups recommended apps into those from the same category and those from other categories,
 * filled by Gson or restored from a Parcel.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.subject.App;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of recommended apps, from the same and from other categories.
 */
public class RecommendApps implements Parcelable {


    /**
     * Both lists start empty, so the Parcel constructor has a list to add into.
     */
    @SerializedName("same_category")
    public List<App> sameCateApps = new ArrayList<>();

    @SerializedName("other_category")
    public List<App> otherCateApps = new ArrayList<>();

    public RecommendApps(Parcel in) {
        // readList appends to the existing list, reading each element with readValue, so these two
        // calls must run in the same order as in writeToParcel.
        in.readList(sameCateApps, App.class.getClassLoader());
        in.readList(otherCateApps, App.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(sameCateApps);
        dest.writeList(otherCateApps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<RecommendApps> CREATOR = new Parcelable.Creator<RecommendApps>() {
        @Override
        public RecommendApps createFromParcel(Parcel source) {
            return new RecommendApps(source);
        }

        @Override
        public RecommendApps[] newArray(int size) {
            return new RecommendApps[size];
        }
    };

    @Override
    public String toString() {
        // Uses each list's own toString, which prints the App elements in order.
        return "RecommendApps{" +
                "sameCateApps=" + sameCateApps +
                ", otherCateApps=" + otherCateApps +
                '}';
    }
}
