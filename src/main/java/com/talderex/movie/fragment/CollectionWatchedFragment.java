/*
 * Shows the logged-in user's watched movies as a paged list, fetched through MovieSearchingTask
 * with 20 requested per call. firstLoad calls refresh, which loads from zero only when a logged-in
 * user with a non-zero id exists. The footer RefreshView and the error view's retry ask for the
 * next page by passing the number of items already held as the start. Each task either replaces
 * mCollections and its adapter (on a first load or a start of 0) or appends to them, and it
 * removes the footer when no more pages remain. Tapping a movie opens SubjectActivity for that
 * subject.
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

import com.talderex.model.Session;
import com.talderex.model.movie.Collections;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.WatchedMovieItemAdapter;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.RefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class CollectionWatchedFragment extends BaseFragment {

    private final static String TAG = CollectionWatchedFragment.class.getName();

    private ProgressBar mProgressBar;

    private ListView mListView;

    private ErrorView mError;

    private WatchedMovieItemAdapter mAdapter;

    /**
     * Every item loaded so far. It stays null until the first non-empty page arrives, and the task
     * and the retry button use that to tell a first load from paging.
     */
    private Collections mCollections;

    /**
     * List footer that requests the next page; it is removed once the last page arrives.
     */
    private RefreshView mRefreshView;

    public CollectionWatchedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mRootView = inflater.inflate(R.layout.frg_list, container, false);
        mListView = (ListView) mRootView.findViewById(android.R.id.list);
        mError = (ErrorView) mRootView.findViewById(android.R.id.empty);
        mProgressBar = (ProgressBar) mRootView.findViewById(android.R.id.progress);

        mRefreshView = new RefreshView(getActivity());
        mListView.addFooterView(mRefreshView);
        mRefreshView.setOnClickListener(new RefreshView.OnClickListener() {
            @Override
            public void onClick() {
                // The next page starts at the count already loaded, e.g. 40 after two pages of 20.
                show(mCollections.collections.size());
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions at or past the loaded count belong to the footer and are ignored.
                if(position < mCollections.collections.size()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SubjectActivity.class);
                    intent.putExtra("mid", mCollections.collections.get(position).subject.id);
                    intent.putExtra("movie", mCollections.collections.get(position).subject);
                    startActivity(intent);
                }
            }
        });

        mError.setOnErrorButtonClick(new ErrorView.CallBack() {
            @Override
            public void onClick() {
                // Retry requests the first page, or the next page when some are already loaded,
                // and swaps the error view for the progress bar.
                if(mCollections == null) {
                    refresh();
                } else {
                    show(mCollections.collections.size());
                }
                hideView(mError, false);
                showView(mProgressBar, false);
            }
        });


        // Starts in the loading state; the list appears only after the first non-empty page.
        mProgressBar.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        refresh();
    }

    public void refresh() {
        Session session = getProvider().getLoginedUser();
        // Without a logged-in user nothing is requested, and the progress bar stays as it is.
        if(session != null && session.userId != 0L) {
            show(0);
        }
    }

    private void show(int start) {
        MovieSearchingTask movieSearchingTask = new MovieSearchingTask(getActivity(), start, getProvider());
        movieSearchingTask.smartExecute();
        addTask(movieSearchingTask);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 101:
                if(resultCode == Activity.RESULT_OK) {
                    // A successful result for request code 101 reloads from the start and replaces
                    // the current list.
                    show(0);
                }
                break;
        }
    }

    private class MovieSearchingTask extends BaseAsyncTask<Void, Void, Collections> {

        private int mStart;
        private OAuthDataProvider mProvider;

        private MovieSearchingTask(Activity activity, int start, OAuthDataProvider provider) {
            super(activity);
            this.mStart = start;
            this.mProvider = provider;
        }

        @Override
        protected void onPreExecute() {
            // A first load uses the full-screen progress bar; later pages only spin the footer.
            if(mCollections == null) {
                showView(mProgressBar, false, null);
            } else {
                if(mRefreshView != null && mRefreshView.getProgressBarVisibility() != View.VISIBLE) {
                    mRefreshView.setProgressBarVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        protected Collections onExecute(Void... voids) throws Exception {
            return mProvider.getMyWatchedCollections(mStart, 20);
        }

        @Override
        protected void onPostExecuteFailure(Throwable cause) {
            super.onPostExecuteFailure(cause);
            // Reports the error, then shows the error view, whose button retries from where
            // loading stopped.
            ErrorUtils.displayError(cause, getContext(), 0);
            showView(mError, true, null);
            mError.setErrorText(getString(R.string.error_load));
        }

        private void onEmpty() {
            showView(mError, true);
            mError.setErrorText(getString(R.string.error_watched_empty));
        }

        @Override
        protected void onPostExecuted(Collections collections) {
            super.onPostExecuted(collections);
            if(mProgressBar.getVisibility() == View.VISIBLE) {
                hideView(mProgressBar, false);
            }
            if(mRefreshView.getProgressBarVisibility() == View.VISIBLE) {
                mRefreshView.setProgressBarVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecuteSuccess(Collections collections) {
            super.onPostExecuteSuccess(collections);

            if (collections != null && collections.collections.size() > 0) {
                // A start of 0 means a reload, so the data and the adapter are replaced rather
                // than appended to.
                if(mCollections == null || mStart == 0) {
                    mCollections = collections;

                    mAdapter = new WatchedMovieItemAdapter(getContext(), mCollections.collections);
                    mListView.setAdapter(mAdapter);
                    showView(mListView, true);
                } else {
                    // Appends the page and takes count and total from the newest response.
                    mCollections.collections.addAll(collections.collections);
                    mCollections.count = collections.count;
                    mCollections.total = collections.total;
                    mAdapter.notifyDataSetChanged();
                }
                // The footer is removed when a page comes back short or everything is held. With
                // count 20 and total 45, pages of 20, 20 and 5 end on the short third page. With
                // total 40, the second page makes the held size 40, which equals total.
                if(collections.collections.size() < collections.count || mCollections.collections.size() == mCollections.total) {
                    mListView.removeFooterView(mRefreshView);
                }
            } else {
                // An empty first page shows the empty-list message; an empty later page just ends
                // paging.
                if (mCollections == null) {
                    onEmpty();
                } else {
                    mListView.removeFooterView(mRefreshView);
                }
            }
        }
    }

}
