/*
 * Holds small, medium and large image URLs and moves them through a Parcel as one string array.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AnnotationImage implements Parcelable {
    @Expose
    public String small;
    @Expose
    public String large;
    @Expose
    public String medium;

    public AnnotationImage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The slots are ordered small, medium, large, which differs from the field declaration
        // order. The Parcel constructor reads the slots in this same order.
        dest.writeStringArray(new String[]{this.small, this.medium, this.large});
    }

    public AnnotationImage(Parcel in) {
        // readStringArray fills a preallocated array and fails when its length differs from the
        // written one, so this size must stay 3 to match writeToParcel.
        String[] values = new String[3];
        in.readStringArray(values);
        this.small = values[0];
        this.medium = values[1];
        this.large = values[2];
    }

    @Override
    public String toString() {
        // super.toString() here is Object's class-name-and-hash text, and it is placed inside the
        // braces.
        return "AnnotationImage{" +
                "large='" + large + '\'' +
                ", small='" + small + '\'' +
                ", medium='" + medium + '\'' +
                super.toString() +
                "} ";
    }

    public static final Creator<AnnotationImage> CREATOR = new Creator<AnnotationImage>() {
        @Override
        public AnnotationImage createFromParcel(Parcel in) {
            return new AnnotationImage(in);
        }

        @Override
        public AnnotationImage[] newArray(int size) {
            return new AnnotationImage[size];
        }
    };
}
