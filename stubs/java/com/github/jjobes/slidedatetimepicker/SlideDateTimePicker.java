// Stand-in for SlideDateTimePicker (not served), with the fields its callers set: a fragment
// manager, b listener, c initial date, d min date, e max date, f/g 24-hour flags, h theme, i
// indicator colour; Builder carries the same values.
package com.github.jjobes.slidedatetimepicker;

import androidx.fragment.app.FragmentManager;

import java.util.Date;

public class SlideDateTimePicker {

    public FragmentManager a;
    public SlideDateTimeListener b;
    public Date c;
    public Date d;
    public Date e;
    public boolean f;
    public boolean g;
    public int h;
    public int i;

    public SlideDateTimePicker(FragmentManager fm) {
        this.a = fm;
    }

    /** Says whether the caller chose the 24-hour setting. */
    public static void a(SlideDateTimePicker picker, boolean clientSpecified24HourTime) {
        picker.f = clientSpecified24HourTime;
    }

    public static class Builder {
        public FragmentManager a;
        public SlideDateTimeListener b;
        public Date c;
        public Date d;
        public Date e;
        public boolean f;
        public boolean g;
        public int h;
        public int i;

        public Builder(FragmentManager fm) {
            this.a = fm;
        }
    }
}
