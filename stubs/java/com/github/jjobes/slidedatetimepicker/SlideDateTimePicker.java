// Stand-in for SlideDateTimePicker (not served), with the fields its callers set: the fragment
// manager, listener, initial, min and max dates, the two 24-hour flags, theme and indicator
// colour; Builder carries the same values.
package com.github.jjobes.slidedatetimepicker;

import androidx.fragment.app.FragmentManager;

import java.util.Date;

public class SlideDateTimePicker {

    public FragmentManager fragmentManager;
    public SlideDateTimeListener listener;
    public Date initialDate;
    public Date minDate;
    public Date maxDate;
    public boolean isClientSpecified24HourTime;
    public boolean is24HourTime;
    public int theme;
    public int indicatorColor;

    public SlideDateTimePicker(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /** Says whether the caller chose the 24-hour setting. */
    public static void setIsClientSpecified24HourTime(SlideDateTimePicker picker, boolean clientSpecified24HourTime) {
        picker.isClientSpecified24HourTime = clientSpecified24HourTime;
    }

    public static class Builder {
        public FragmentManager fragmentManager;
        public SlideDateTimeListener listener;
        public Date initialDate;
        public Date minDate;
        public Date maxDate;
        public boolean isClientSpecified24HourTime;
        public boolean is24HourTime;
        public int theme;
        public int indicatorColor;

        public Builder(FragmentManager fm) {
            this.fragmentManager = fm;
        }
    }
}
