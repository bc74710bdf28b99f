package com.talderex.movie.adapter;

import android.app.Activity;

import com.talderex.model.in.movie.Schedule;
import com.talderex.movie.app.SeatGraphActivity;

import java.util.List;

/**
 * The showtime grid of the v2 screens: ScheduleItemAdapter2 with the v2 seat picker
 * (SeatGraphActivity).
 */
public class ScheduleItemAdapter extends ScheduleItemAdapter2 {

    public ScheduleItemAdapter(Activity context, List<Schedule> list) {
        super(context, list);
    }

    @Override
    protected Class<?> seatScreen() {
        return SeatGraphActivity.class;
    }
}
