/*
 * Shows one cinema's showtimes as a grid, or an empty-state text when there are none, using only
 * data passed in the fragment arguments. onCreate reads the date, subject id, schedule list and
 * cinema, and builds the adapter over the list. onCreateView binds that adapter and hides the
 * empty text. onActivityCreated then picks which of the two views is visible from the list size.
 */
package com.talderex.movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Schedule;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.ScheduleItemAdapter;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class TicketCinemaScheduleFragment extends BaseFragment {

    private static final String TAG = TicketCinemaScheduleFragment.class.getName();

    private String mDate;
    private String mSiteId;
    private String mSubjectId;

    private List<Schedule> mList;
    private ScheduleItemAdapter mAdapter;

    private Cinema mCinema;

    private GridView mGirdView;

    private TextView mEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mDate = getArguments().getString("date");
        this.mSubjectId = getArguments().getString("mid");
        // A missing "schedule" argument becomes an empty list, so the adapter and the size check
        // in onActivityCreated always have a list to work with.
        this.mList = getArguments().getParcelableArrayList("schedule");
        if (this.mList == null) {
            this.mList = new ArrayList<Schedule>();
        }
        NLog.d(TAG, "mList=" + this.mList.toString());
        this.mAdapter = new ScheduleItemAdapter(getActivity(), this.mList);
        this.mCinema = getArguments().getParcelable("cinema");
        // The id of the "cinema" parcelable takes priority; "cinema_id" is read only when no
        // cinema was passed or it had no id.
        if (this.mCinema != null) {
            this.mSiteId = this.mCinema.id;
        }
        if (this.mSiteId == null) {
            this.mSiteId = getArguments().getString("cinema_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater
                .inflate(R.layout.view_cinema_schedule_subject, container, false);
        this.mGirdView = (GridView) v.findViewById(R.id.gv_scheduleTime);
        this.mGirdView.setAdapter(this.mAdapter);
        this.mEmpty = (TextView) v.findViewById(android.R.id.empty);
        // Hidden for now; onActivityCreated decides which view shows.
        this.mEmpty.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Empty list: for example, with 0 schedules the grid is hidden and the empty text shown;
        // with 3 schedules the grid shows and the text stays hidden.
        if(mList.size()==0){
            mGirdView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);;
        }
        else{
            mGirdView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);;
        }
    }

}
