/*
 * Holds four sort strings, grouped in SubjectSort, and moves them between Android components as a
 * Parcelable. The outer object only wraps a nullable SubjectSort. writeParcelable stores that
 * SubjectSort with its class name, so readParcelable can rebuild it through SubjectSort.CREATOR.
 * SubjectSort writes its four strings in a fixed order, and its Parcel constructor reads them back
 * in that same order.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FSUgcDefaultSorts implements Parcelable {
    
    public static final Parcelable.Creator<FSUgcDefaultSorts> CREATOR = new Parcelable.Creator<FSUgcDefaultSorts>() {
        @Override
        public final FSUgcDefaultSorts createFromParcel(Parcel source) {
            return new FSUgcDefaultSorts(source);
        }
        
        @Override
        public final FSUgcDefaultSorts[] newArray(int size) {
            return new FSUgcDefaultSorts[size];
        }
    };

    protected FSUgcDefaultSorts(Parcel in) {
        // The SubjectSort class loader lets the Parcel resolve the class name written by
        // writeParcelable; a null subject comes back as null.
        subject =  in.readParcelable(SubjectSort.class.getClassLoader());
    }

    public SubjectSort subject;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(subject, flags);
    }

    public static class SubjectSort implements Parcelable{

        public String topic;
        public String review;
        public String group;
        public String interest;

        public SubjectSort(){}

        /**
         * Reads topic, review, group and interest in the same order writeToParcel writes them;
         * swapping two lines on one side would silently exchange values, since all four are
         * strings.
         */
        public SubjectSort(Parcel in){
            topic = in.readString();
            review = in.readString();
            group = in.readString();
            interest = in.readString();
        }

        public static Parcelable.Creator<SubjectSort> CREATOR = new Parcelable.Creator<SubjectSort>() {
            @Override
            public SubjectSort createFromParcel(Parcel source) {
                return new SubjectSort(source);
            }

            @Override
            public SubjectSort[] newArray(int size) {
                return new SubjectSort[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(topic);
            dest.writeString(review);
            dest.writeString(group);
            dest.writeString(interest);
        }
    }

}
