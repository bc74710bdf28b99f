/*
 * Summarises one cinema site's showings for a movie: its price range, the left and total show
 * counts, promotion and favourite flags, the earliest show date and the Cinema itself. Gson fills
 * these from snake_case keys. The object is Parcelable, laid out as the JData part, three strings,
 * two booleans, two ints and then the site, and writeToParcel and the Parcel constructor must keep
 * that sequence.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteSubjectSchedule extends JData implements Parcelable {

    @Expose
    @SerializedName("max_price")
    public String maxPrice;
    @Expose
    @SerializedName("min_price")
    public String minPrice;
    @Expose
    @SerializedName("left_show_count")
    public int leftShowCount;
    @Expose
    @SerializedName("has_promotion")
    public boolean hasPromotion;
    @Expose
    @SerializedName("is_favorite")
    public boolean isFavorite;
    @Expose
    @SerializedName("earliest_show_date")
    public String earliestShowDate;
    @Expose
    public Cinema site;
    @Expose
    @SerializedName("all_show_count")
    public int allShowCount;

    public SiteSubjectSchedule() {
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The string order maxPrice, minPrice, earliestShowDate is what the constructor expects at
        // indexes 0 to 2.
        dest.writeStringArray(new String[]{maxPrice, minPrice, earliestShowDate});
        // same order as the Parcel constructor reads: booleans before ints
        dest.writeBooleanArray(new boolean[]{hasPromotion, isFavorite});
        // leftShowCount goes first and allShowCount second; the constructor reads index 0 as left
        // and index 1 as all.
        dest.writeIntArray(new int[]{leftShowCount, allShowCount});
        dest.writeParcelable(site, flags);
    }

    public SiteSubjectSchedule(Parcel in) {
        super(in);

        // The array is sized to exactly three to match writeToParcel, because readStringArray
        // rejects any other length.
        String[] strings = new String[3];
        in.readStringArray(strings);
        this.maxPrice = strings[0];
        this.minPrice = strings[1];
        this.earliestShowDate = strings[2];


        boolean[] booleans = new boolean[2];
        in.readBooleanArray(booleans);
        this.hasPromotion = booleans[0];
        this.isFavorite = booleans[1];

        int[] ints = new int[2];
        in.readIntArray(ints);
        this.leftShowCount = ints[0];
        this.allShowCount = ints[1];

        // The site is read last with Cinema's loader; if a null site was written, it comes back
        // null.
        this.site = in.readParcelable(Cinema.class.getClassLoader());
    }

    @Override
    public String toString() {
        // The JData toString comes after the closing brace and a space, not inside the braces.
        return "SiteSubjectSchedule{" +
                "allShowCount=" + allShowCount +
                ", site=" + site +
                ", maxPrice='" + maxPrice + '\'' +
                ", minPrice='" + minPrice + '\'' +
                ", leftShowCount=" + leftShowCount +
                ", hasPromotion=" + hasPromotion +
                ", isFavorite=" + isFavorite +
                ", earliestShowDate='" + earliestShowDate + '\'' +
                '}' + " " + super.toString();
    }

    public static final Parcelable.Creator<SiteSubjectSchedule> CREATOR
            = new Parcelable.Creator<SiteSubjectSchedule>() {
        public SiteSubjectSchedule createFromParcel(Parcel in) {
            return new SiteSubjectSchedule(in);
        }

        public SiteSubjectSchedule[] newArray(int size) {
            return new SiteSubjectSchedule[size];
        }
    };


}
