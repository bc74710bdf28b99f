/*
 * Loads and shows one movie's screening times at one cinema on one date in a grid. onCreate reads
 * the cinema, movie id and date from the fragment arguments and builds the adapter over a list
 * this fragment owns. onActivityCreated then starts SiteScheduleTask, which fetches the schedule
 * off the main thread and copies its entries into that same list. After each load exactly one of
 * the progress bar, grid or empty text is visible. A result of 201 with RESULT_OK from a started
 * activity triggers the same reload.
 */
package com.talderex.movie.fragment;

import com.talderex.movie.util.ErrorUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Schedule;
import com.talderex.model.in.movie.Schedules;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.adapter.ScheduleItemAdapter2;
import com.talderex.movie.provider.OAuthDataProvider;

import java.util.ArrayList;
import java.util.List;

public class CinemaScheduleFragment extends BaseFragment {

    private static final String TAG = CinemaScheduleFragment.class.getName();
    private OAuthDataProvider mProvider;
    private Handler mHandler = new Handler();
    private GridView mGirdView;
    private TextView mEmpty;
    private ProgressBar mPb;
    private ScheduleItemAdapter2 mAdapter;
    
    private String mDate;
    private String mSubjectId;
    /**
     * Handed to the adapter once in onCreate and only ever cleared and refilled, never replaced,
     * so the adapter always sees the current entries.
     */
    private List<Schedule> mList;
    private Cinema mCinema;
    /**
     * Id of the cinema whose schedule is requested.
     */
    private String mSiteId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProvider = OAuthDataProvider.getInstance(getActivity());
        mDate = getArguments().getString("date");
        mSubjectId = getArguments().getString("mid");
        mList = new ArrayList<Schedule>();
        mAdapter = new ScheduleItemAdapter2(getActivity(), mList);
        mCinema = getArguments().getParcelable("cinema");
        // The parcelable cinema takes priority: the plain "cinema_id" argument is read only when
        // there is no cinema or its id is null.
        if(mCinema != null) {
            mSiteId = mCinema.id;
        }
        if(mSiteId == null) {
            mSiteId = getArguments().getString("cinema_id");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View v = inflater.inflate(R.layout.view_cinema_schedule_subject, container, false);
        mPb = (ProgressBar) v.findViewById(R.id.pb_progressbar);
        mGirdView = (GridView) v.findViewById(R.id.gv_scheduleTime);
        mGirdView.setAdapter(mAdapter);
        mEmpty = (TextView) v.findViewById(android.R.id.empty);
        mEmpty.setVisibility(View.GONE);
        
        return v;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState); 
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every creation of the activity, including a recreation, starts a fresh load.
        refresh();
    }
    
    @Override
    public void load() {
        super.load();
    }
    
    private void refresh() {
        SiteScheduleTask  task = new SiteScheduleTask();
        task.execute();
        addTask(task);
        
        // Clears the inherited mNeedLoad flag once a load has started; onDestroy sets it back to
        // true.
        mNeedLoad = false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 with RESULT_OK reloads; other codes and cancelled results leave
        // the grid as it is.
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        }
    }
    
    private class SiteScheduleTask extends AsyncTask<Void, Void, Schedules> {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work, so the empty text can tell a failed fetch from a fetch that found
         * nothing.
         */
        Boolean isException = false;
        
        @Override
        protected Schedules doInBackground(Void... params) {

            Schedules schedules = null;
            try {
                // Requests this cinema, movie and date with the fixed arguments 0 and 100; any
                // exception leaves schedules null.
                schedules = mProvider.getSiteSchedule(mSiteId, mSubjectId, mDate, 0, 100);
            } catch (Exception e) {
                e.printStackTrace();
                isException = true;
                ErrorUtils.handleException(e, getActivity(), Toast.LENGTH_LONG);
            }
            return schedules;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            mPb.setVisibility(View.VISIBLE);
            mGirdView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Schedules result) {
            super.onPostExecute(result);
            
            // A null result, a null list and an empty list all end in the empty view; its text is
            // fetch_fail if the fetch threw, otherwise no_screening.
            if (null != result && null != result.schedules && result.schedules.size() > 0) {
                mPb.setVisibility(View.GONE);
                mGirdView.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
                
                mList.clear();
                mList.addAll(result.schedules);
                mAdapter.notifyDataSetChanged();
            } else {
                mPb.setVisibility(View.GONE);
                mGirdView.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
                if(isException) {
                    mEmpty.setText(getString(R.string.fetch_fail));
                } else {
                    mEmpty.setText(getString(R.string.no_screening));
                }
            }
        }
    }
    
    private Runnable mRunnable = new Runnable() {
        
        @Override
        public void run() {
            refresh();
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Marks the fragment as needing a load again and removes any pending posts of mRunnable,
        // so it cannot call refresh after destruction.
        mNeedLoad = true;
        try {
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
