/*
 * Holds a movie's schedule summary, over the JList base: the price range, the count of shows left
 * and the list of Cinema sites. It is passed between components as a Parcelable. The layout is the
 * JList part, a two-string array of max price then min price, the site list, and then
 * left_show_count as one int; writeToParcel and the Parcel constructor both follow it.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SubjectSchedule extends JList implements Parcelable {

    @Expose
    public String max_price;
    @Expose
    public String min_price;
    @Expose
    public int left_show_count;
    @Expose
    public List<Cinema> sites;


    public SubjectSchedule() {
    }

    public SubjectSchedule(Parcel in) {
        super(in);

        // The array is sized to exactly two, with max_price at index 0 and min_price at index 1,
        // matching the array written in writeToParcel.
        String[] stringArray = new String[2];
        in.readStringArray(stringArray);
        this.max_price = stringArray[0];
        this.min_price = stringArray[1];

        // The list is created before readList, which appends into it. Cinema's loader lets each
        // site be rebuilt, and a null list written comes back empty.
        this.sites = new ArrayList<Cinema>();
        in.readList(this.sites, Cinema.class.getClassLoader());

        // The count is read last, matching the writeInt that follows writeList in writeToParcel.
        this.left_show_count = in.readInt();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(new String[]{max_price, min_price});
        dest.writeList(sites);
        dest.writeInt(left_show_count);
    }

    @Override
    public String toString() {
        return "SubjectSchedule{" +
                "max_price='" + max_price + '\'' +
                ", min_price='" + min_price + '\'' +
                ", left_show_count=" + left_show_count +
                ", sites=" + sites +
                super.toString() + '}' + " ";
    }

    public static final Parcelable.Creator<SubjectSchedule> CREATOR
            = new Parcelable.Creator<SubjectSchedule>() {
        public SubjectSchedule createFromParcel(Parcel in) {
            return new SubjectSchedule(in);
        }

        public SubjectSchedule[] newArray(int size) {
            return new SubjectSchedule[size];
        }
    };

}
