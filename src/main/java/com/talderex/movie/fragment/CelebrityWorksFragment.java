/*
 * Shows a celebrity's works as a paged list, fetched 20 at a time through the OAuth data provider,
 * and opens a subject screen when a row is tapped. onCreate reads the celebrity id and a
 * provisional title from the arguments, onCreateView builds the list with a "load more" footer and
 * shows only the progress bar, and firstLoad requests offset 0. Each page is fetched by an inner
 * async task. Its success handler either builds the adapter over the first page's list or appends
 * later pages to that same list, and drops the footer once no pages remain. mWorks is shared
 * between the footer click, which uses its size as the next offset, and the task's handlers.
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

import com.talderex.model.movie.Celebrity;
import com.talderex.model.movie.CelebrityWork;
import com.talderex.model.movie.CelebrityWorks;
import com.talderex.model.movie.Subject;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.CelebrityWorksItemAdapter;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.RefreshView;

import natalya.log.NLog;

public class CelebrityWorksFragment extends BaseFragment {

    private static final String TAG = CelebrityWorksFragment.class.getName();

    private ListView mListView;
    private ProgressBar mProgressBar;
    private ErrorView mError;
    private String mCelebrityId;

    private CelebrityWorksItemAdapter mAdapter;
    private RefreshView mRefreshView;
    private CelebrityWorks mWorks;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // The "celebrity" argument may be a plain name or a Celebrity object. Any other type, or
        // no value, leaves the title unset until the first page arrives and supplies the name.
        Object celebrity = getArguments().get("celebrity");
        String title = null;
        if (celebrity != null) {
            if (celebrity instanceof String) {
                title = ((String) celebrity);
            } else if (celebrity instanceof Celebrity) {
                title = ((Celebrity) celebrity).name;
            }
        }
        if (title != null) {
            getSherlockActivity().setTitle(getString(R.string.celebrity_works, title));
        }

        // The id comes from its own "celebrity_id" argument, so it is needed even when a Celebrity
        // object was passed.
        mCelebrityId = getArguments().getString("celebrity_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(com.talderex.movie.R.layout.frg_list, container, false);

        mListView = (ListView) v.findViewById(android.R.id.list);
        mProgressBar = (ProgressBar) v.findViewById(android.R.id.progress);
        mError = (ErrorView) v.findViewById(android.R.id.empty);

        mRefreshView = new RefreshView(getActivity());
        mRefreshView.setText(R.string.load_more);
        // The footer starts with its spinner hidden, so it shows only the "load more" text.
        mRefreshView.setProgressBarVisibility(View.GONE);

        mListView.addFooterView(mRefreshView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NLog.d(TAG, "On Click at :" + position);
                // The item is looked up through the list's own adapter rather than mAdapter,
                // because adding a footer makes the ListView wrap the adapter and positions refer
                // to that wrapper.
                CelebrityWork item = (CelebrityWork) adapterView.getAdapter().getItem(position);
                Subject subject = item.subject;
                Intent intent = new Intent(getActivity(), SubjectActivity.class);
                intent.putExtra("movie", subject);
                startActivity(intent);
            }
        });

        // Loads the next page, starting after the works already shown
        mRefreshView.setOnClickListener(new RefreshView.OnClickListener() {
            @Override
            public void onClick() {
                // The footer is inside the list, and the list becomes visible only after the first
                // non-empty page has set mWorks, so mWorks is not null here. With 40 works shown,
                // the next request starts at offset 40.
                NLog.d(TAG, "works.size=" + mWorks.works.size());
                load(mWorks.works.size());
            }
        });

        // The first fetch begins with only the full-screen progress bar visible. The success and
        // failure handlers reveal the list or the error view later.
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
        setHasOptionsMenu(true);
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        load(0);
    }

    private void load(int start) {
        // Each call makes a new task for one page at the given offset.
        CelebrityWorksAsyncTask task = new CelebrityWorksAsyncTask(getActivity(), getProvider(), mCelebrityId, start);
        task.smartExecute();
        addTask(task);
    }

    private class CelebrityWorksAsyncTask extends BaseAsyncTask<Void, Void, CelebrityWorks> {
        private OAuthDataProvider mProvider;
        private int mStart;
        private String mCelebrityId;

        public CelebrityWorksAsyncTask(Activity activity, OAuthDataProvider provider, String celebrity_id, int start) {
            super(activity);
            mProvider = provider;
            mStart = start;
            mCelebrityId = celebrity_id;
        }

        @Override
        protected CelebrityWorks onExecute(Void... voids) throws Exception {
            // The third argument is the page size of 20.
            return mProvider.getCelebrityWorks(mCelebrityId, mStart, 20);
        }

        @Override
        protected void onPostExecuteFailure(Throwable t) {
            super.onPostExecuteFailure(t);
            ErrorUtils.displayError(t, getContext(), 0);

            // Any failed page, first or later, shows the error view with a retry button bound to
            // this task's offset.
            showView(mError, false);

            mError.setErrorText(getString(R.string.error_load));
            mError.setOnErrorButtonClick(new ErrorView.CallBack() {
                @Override
                public void onClick() {
                    // A retry loads the same page again.
                    load(mStart);
                    hideView(mError, false);
                    showView(mProgressBar, false);
                }
            });
        }

        @Override
        protected void onPostExecuteSuccess(CelebrityWorks celebrityWorks) {
            super.onPostExecuteSuccess(celebrityWorks);

            // An empty page means different things depending on mWorks. On the first load it shows
            // the no-data message with a retry from offset 0. On a later page there is nothing
            // more to fetch, so the footer is removed.
            if (celebrityWorks.works.size() <= 0) {
                if (mWorks == null) {
                    showView(mError, false);
                    mError.setErrorText(getString(R.string.no_data));
                    mError.setOnErrorButtonClick(new ErrorView.CallBack() {
                        @Override
                        public void onClick() {
                            load(0);
                            hideView(mError, false);
                            showView(mProgressBar, false);
                        }
                    });
                } else {
                    mListView.removeFooterView(mRefreshView);
                }
                return;
            }

            if (mWorks == null) {
                mWorks = celebrityWorks;
                // The adapter is built over mWorks.works itself, so later pages appended to that
                // list appear after notifyDataSetChanged.
                mAdapter = new CelebrityWorksItemAdapter(getActivity(), mWorks.works);
                mListView.setAdapter(mAdapter);

                showView(mListView, true);

                // The title is reset from the response, which covers arguments that carried no
                // usable name.
                getSherlockActivity().setTitle(getString(R.string.celebrity_works, mWorks.celebrity.name));
            } else {
                mWorks.works.addAll(celebrityWorks.works);
                // count adds up the number of items returned across pages.
                mWorks.count += celebrityWorks.count;
                mAdapter.notifyDataSetChanged();
            }
            // The footer goes away when this page held fewer items than its count field, or when
            // everything has been fetched. For example, with total 45, pages of 20, 20 and 5 bring
            // the size to 45, which equals total, so the footer is removed.
            if (celebrityWorks.works.size() < celebrityWorks.count || mWorks.works.size() == mWorks.total) {
                mListView.removeFooterView(mRefreshView);
            }
        }

        @Override
        protected void onPostExecuted(CelebrityWorks celebrityWorks) {
            super.onPostExecuted(celebrityWorks);
            // Hides whichever spinner is showing: the full-screen one from the first load or a
            // retry, or the footer's own.
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                hideView(mProgressBar, false);
            }
            if (mRefreshView.getProgressBarVisibility() == View.VISIBLE) {
                mRefreshView.setProgressBarVisibility(View.GONE);
            }
        }
    }
}
