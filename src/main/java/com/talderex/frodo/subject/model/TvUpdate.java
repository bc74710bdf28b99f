/*
 * Models a TV subject with broadcast-update data on top of what Movie already holds: the next
 * episode, an update interval, interest statistics and an update note. Parceling appends these
 * four fields after the Movie state written by the superclass, so the Parcel constructor must read
 * them back in the same order after super(in) has consumed its part.
 * getNextEpisodeTimeBetweenToday turns the next episode's broadcast date into a relative day label
 * through the shared date parser and string-resource helpers.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;
import java.util.Date;

public class TvUpdate extends Movie implements Parcelable {

    @SerializedName("next_episode")
    public SubjectEpisode nextEpisode;

    @SerializedName("update_interval")
    public String updateInterval;

    @SerializedName("interest_stats")
    public InterestStats interestStats;

    @SerializedName("update_info")
    public String updateInfo;

    /**
     * Reads the Movie part first through super(in), then the four fields in the order
     * writeToParcel emits them. A change to one side must be mirrored on the other, or every later
     * field reads misaligned data.
     */
    protected TvUpdate(Parcel in) {
        super(in);
        nextEpisode = in.readParcelable(SubjectEpisode.class.getClassLoader());
        updateInterval = in.readString();
        interestStats = in.readParcelable(InterestStats.class.getClassLoader());
        updateInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.nextEpisode, flags);
        dest.writeString(this.updateInterval);
        dest.writeParcelable(this.interestStats, flags);
        dest.writeString(this.updateInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TvUpdate> CREATOR = new Creator<TvUpdate>() {
        @Override
        public TvUpdate createFromParcel(Parcel source) {
            return new TvUpdate(source);
        }

        @Override
        public TvUpdate[] newArray(int size) {
            return new TvUpdate[size];
        }
    };

    /**
     * Returns a relative label for the next broadcast date, or "" when there is no episode or no
     * parsable date. A count of 0 gives today, 1 tomorrow and 2 the day after tomorrow. Any other
     * count, such as 5, is formatted into days_after_today.
     */
    public String getNextEpisodeTimeBetweenToday() {
        if (nextEpisode == null || TextUtils.isEmpty(nextEpisode.broadcastDate)) {
            return "";
        }
        Date date = TimeUtils.parseDate(nextEpisode.broadcastDate, TimeUtils.dateFormat);
        if (date == null) {
            return "";
        }
        // Only 0, 1 and 2 are matched, so a negative count, if daysBetween returns one, also
        // reaches the formatted branch.
        long days = TimeUtils.daysBetween(date);
        if (days == 0) {
            return Res.getStringById(R.string.today);
        } else if (days == 1) {
            return Res.getStringById(R.string.tomorrow);
        } else if (days == 2) {
            return Res.getStringById(R.string.day_after_tomorrow);
        } else {
            return Res.getFormattedString(R.string.days_after_today, days);
        }
    }
}
