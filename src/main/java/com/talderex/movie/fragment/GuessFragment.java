/*
 * Loads suggested movie subjects in the background and lists them, showing a progress bar while
 * loading and an error view with a retry button when the load fails or returns nothing. The view
 * starts with only the progress bar visible. firstLoad calls load, which builds a GuessTask with
 * the fragment's provider, and the task callbacks switch which of the three views is shown.
 * Tapping an item opens SubjectActivity with that Subject under the "movie" extra. Each retry
 * calls load again, so every attempt creates and registers a new task.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talderex.model.movie.Subject;
import com.talderex.model.movie.Subjects;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.GuessItemAdapter;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.ErrorView;

import natalya.log.NLog;

public class GuessFragment extends BaseFragment {

    private static final String TAG = GuessFragment.class.getName();
    
    private ListView mListView;
    private ProgressBar mProgressBar;
    private ErrorView mError;
    private Subjects mSubjects;
    private GuessItemAdapter mAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set on the host activity here, before any view exists.
        getSherlockActivity().setTitle(getString(R.string.suggestion_movie_recommed));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.frg_list, container, false);
        mListView = (ListView)v.findViewById(android.R.id.list);
        mProgressBar = (ProgressBar)v.findViewById(android.R.id.progress);
        mError = (ErrorView)v.findViewById(android.R.id.empty);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NLog.d(TAG, "On Click at :" + position);
                // The item is read from the adapter currently attached to the list, at the clicked
                // position.
                Subject s = (Subject)parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), SubjectActivity.class);
                intent.putExtra("movie", s);
                startActivity(intent);
            }
           
        });
        // Starting state before any data arrives: the list and the error view are hidden and only
        // the progress bar shows.
        hideView(mListView, false);
        hideView(mError, false);
        showView(mProgressBar, true);
        return v;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on options-menu callbacks for this fragment and shows the action bar's up
        // affordance.
        setHasOptionsMenu(true);
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    protected void firstLoad() {
        super.firstLoad();
        load();
    }
    
    private void load() {
        // Builds a new task on every call, starts it with smartExecute and then registers it with
        // addTask.
        GuessTask task = new GuessTask(getActivity(), getProvider());
        task.smartExecute();
        addTask(task);
    }
    
    private class GuessTask extends BaseAsyncTask<Void, Void, Subjects> {

        private OAuthDataProvider mProvider;
        
        public GuessTask(Activity activity, OAuthDataProvider provider) {
            super(activity);
            mProvider = provider;
        }

        @Override
        protected Subjects onExecute(Void... params) throws Exception {
            return mProvider.getGuessSubjects();
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress bar only if it is not already visible, for example after a retry
            // has already shown it.
            if (mProgressBar.getVisibility() != View.VISIBLE){
                showView(mProgressBar, false);
            }
        }
        
        @Override
        protected void onPostExecuted(Subjects result) {
            super.onPostExecuted(result);
            // Hides the progress bar only while it is visible, so a second hide has no effect.
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                hideView(mProgressBar, true);
            }
        }

        @Override
        protected void onPostExecuteFailure(Throwable e) {
            super.onPostExecuteFailure(e);
            ErrorUtils.displayError(e, getContext(), 0);
            showView(mError, false);
            mError.setErrorText(getString(R.string.error_load));
            // Each failure installs a new retry listener. It reloads and swaps the error view back
            // to the progress bar.
            mError.setOnErrorButtonClick(new ErrorView.CallBack() {
                @Override
                public void onClick() {
                    load();
                    hideView(mError, false);
                    showView(mProgressBar, false);
                }
            });
        }

        @Override
        protected void onPostExecuteSuccess(Subjects result) {
            super.onPostExecuteSuccess(result);
            // An empty subjects list is handled like a failure: the error view shows the no-data
            // text with the same retry. A non-empty result replaces mSubjects and gets a new
            // adapter each time.
            if (result.subjects.size() > 0) {
                mSubjects = result;
                mAdapter = new GuessItemAdapter(getActivity(), mSubjects.subjects);
                mListView.setAdapter(mAdapter);
                showView(mListView, true);
            } else {
                showView(mError, false);
                mError.setErrorText(getString(R.string.no_data));
                mError.setOnErrorButtonClick(new ErrorView.CallBack() {
                    @Override
                    public void onClick() {
                        load();
                        hideView(mError, false);
                        showView(mProgressBar, false);
                    }
                });
            }
        }
    }
}
