/*
 * Three-level schedule for an event, mapped from JSON by Gson: each week range holds days, and
 * each day holds showing times with start and end strings. Event keeps a list of these weeks and
 * parcels it with writeTypedList. Each level writes and reads its own fields in matching order,
 * but the levels use different list calls. Weeks write days as a typed list, while days write
 * showing times with writeList, which stores each element's class alongside it.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EventTimeByWeeks implements Parcelable {
    public String start;
    public String end;
    public List<EventDays> days;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.start);
        dest.writeString(this.end);
        dest.writeTypedList(this.days);
    }

    public EventTimeByWeeks() {
    }

    /**
     * createTypedArrayList builds a new list through EventDays.CREATOR; a days list written as
     * null comes back null.
     */
    protected EventTimeByWeeks(Parcel in) {
        this.start = in.readString();
        this.end = in.readString();
        this.days = in.createTypedArrayList(EventDays.CREATOR);
    }

    public static final Parcelable.Creator<EventTimeByWeeks> CREATOR = new Parcelable.Creator<EventTimeByWeeks>() {
        @Override
        public EventTimeByWeeks createFromParcel(Parcel source) {
            return new EventTimeByWeeks(source);
        }

        @Override
        public EventTimeByWeeks[] newArray(int size) {
            return new EventTimeByWeeks[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class EventDays implements Parcelable {
        @com.google.gson.annotations.SerializedName("activity_time")
        public List<EventShowingTime> eventShowingTimes;

        public EventDays() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList records each element with its type, so the reader needs a class loader
            // that can find EventShowingTime, which the constructor below passes.
            dest.writeList(this.eventShowingTimes);
        }

        /**
         * A fresh list is made first because readList adds into an existing list rather than
         * returning one.
         */
        protected EventDays(Parcel in) {
            this.eventShowingTimes = new ArrayList<EventShowingTime>();
            in.readList(this.eventShowingTimes, EventShowingTime.class.getClassLoader());
        }

        public static final Parcelable.Creator<EventDays> CREATOR = new Parcelable.Creator<EventDays>() {
            @Override
            public EventDays createFromParcel(Parcel source) {
                return new EventDays(source);
            }

            @Override
            public EventDays[] newArray(int size) {
                return new EventDays[size];
            }
        };
    }

    public static class EventShowingTime implements Parcelable {
        public String start;
        public String end;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.start);
            dest.writeString(this.end);
        }

        public EventShowingTime() {
        }

        /**
         * Reads start then end, matching writeToParcel.
         */
        protected EventShowingTime(Parcel in) {
            this.start = in.readString();
            this.end = in.readString();
        }

        public static final Parcelable.Creator<EventShowingTime> CREATOR = new Parcelable.Creator<EventShowingTime>() {
            @Override
            public EventShowingTime createFromParcel(Parcel source) {
                return new EventShowingTime(source);
            }

            @Override
            public EventShowingTime[] newArray(int size) {
                return new EventShowingTime[size];
            }
        };


    }
}
