/*
 * Loads the logged-in user's wish-list collection into a paged list, 20 entries per request.
 * firstLoad calls refresh, which asks for the first page only when a session with a nonzero user
 * id exists. The footer RefreshView and the error button ask for later pages by passing the
 * current list size as the start offset. Each request runs as a MovieSearchingTask whose callbacks
 * share the fragment's mCollections, adapter and views: the first non-empty page creates the
 * adapter, later pages are appended in place, and the footer is removed once no more entries
 * remain. Tapping a row opens SubjectActivity for that subject.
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
import com.talderex.movie.adapter.WishMovieItemAdapter;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.RefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

/**
 * 描述：我想看 电影列表
 */
@SuppressWarnings("deprecation")
public class CollectionWishFragment extends BaseFragment {
    private static final String TAG = CollectionWishFragment.class.getName();

    private ListView mListView;
    private ErrorView mError;
    private ProgressBar mProgressBar;
    private RefreshView mRefreshView;
    private WishMovieItemAdapter mAdapter;
    /**
     * Null until the first non-empty page arrives; the callbacks use null to tell a first load
     * from paging. Its list is the same object the adapter displays, so appended entries appear
     * after notifyDataSetChanged.
     */
    private Collections mCollections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frg_list, container, false);
        mListView = (ListView) v.findViewById(android.R.id.list);
        mError = (ErrorView) v.findViewById(android.R.id.empty);
        mProgressBar = (ProgressBar) v.findViewById(android.R.id.progress);

        mRefreshView = new RefreshView(getActivity());
        // The footer is added before any adapter is set, so it sits after the last row and its
        // position equals the number of loaded entries.
        mListView.addFooterView(mRefreshView);

        mRefreshView.setOnClickListener(new RefreshView.OnClickListener() {

            @Override
            public void onClick() {
                // load the next page from the end of the current list
                show(mCollections.collections.size());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 20 loaded entries the footer reports position 20, which fails this test.
                if (position < mCollections.collections.size()) {// 避免点击到footView
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SubjectActivity.class);
                    intent.putExtra("mid", mCollections.collections.get(position).subject.id);
                    intent.putExtra("movie", mCollections.collections.get(position).subject);
                    startActivity(intent);
                }
            }
        });
        // Retrying the first page goes through refresh(), so it sends nothing when no user is
        // logged in; a later page is requested again from the end of the current list.
        mError.setOnErrorButtonClick(new ErrorView.CallBack() {

            @Override
            public void onClick() {
                // when error button is clicked
                if (mCollections == null) {
                    refresh();
                }
                else {
                    show(mCollections.collections.size());
                }
                hideView(mError, false);
                showView(mProgressBar, false);
            }
        });

        // action about loading views
        mProgressBar.setVisibility(View.VISIBLE);
        // Only the progress bar shows until a task finishes; showView and hideView in the task
        // callbacks switch to the list or the error view.
        mError.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        return v;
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
        Session s = getProvider().getLoginedUser();
        // 未登录
        if (s == null || s.userId == 0) {
            return;
        }

        // Offset 0 makes onPostExecuteSuccess replace any existing list rather than append to it.
        show(0);
    }

    private class MovieSearchingTask extends BaseAsyncTask<Void, Void, Collections> {
        private final int mStart;
        private final OAuthDataProvider mProvider;

        private MovieSearchingTask(Activity context, int start, OAuthDataProvider provider) {
            super(context);
            this.mStart = start;
            this.mProvider = provider;
        }

        @Override
        protected void onPreExecute() {
            // A first load uses the full-screen progress bar, while paging shows the spinner
            // inside the footer; onPostExecuted later hides whichever one is visible.
            if (mCollections == null) {
                showView(mProgressBar, false, null);
            }
            else if (mRefreshView != null && mRefreshView.getProgressBarVisibility() != View.VISIBLE) {
                mRefreshView.setProgressBarVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Collections onExecute(Void... params) throws Exception {
            // Requests 20 entries beginning at mStart.
            return mProvider.getMyWishCollections(mStart, 20);
        }

        @Override
        protected void onPostExecuteFailure(Throwable e) {
            super.onPostExecuteFailure(e);
            // A failure on any page, first or later, reports the error and brings up the error
            // view with the generic load-error text. Its button then retries as set up in
            // onCreateView.
            ErrorUtils.displayError(e, getContext(), 0);
            showView(mError, true, null);
            mError.setErrorText(getString(R.string.error_load));
        }

        @Override
        protected void onPostExecuteSuccess(Collections collections) {
            super.onPostExecuteSuccess(collections);
            if (collections != null && collections.collections.size() > 0) {
                // A start of 0 also takes this branch, so a reload from onActivityResult drops the
                // old list and builds a new adapter instead of appending duplicates.
                if (mCollections == null || mStart == 0) {
                    mCollections = collections;
                    mAdapter = new WishMovieItemAdapter(getContext(), mCollections.collections);
                    mListView.setAdapter(mAdapter);
                    showView(mListView, true);
                }
                else {
                    mCollections.collections.addAll(collections.collections);
                    // count and total are overwritten with the newest page's values, not summed.
                    mCollections.count = collections.count;
                    mCollections.total = collections.total;
                    mAdapter.notifyDataSetChanged();
                }
                // The footer goes away when a page holds fewer entries than its count field, or
                // when the list has reached total. Example: with total 45 and pages of 20, 20 and
                // 5, after the third page 5 < 20 and the size is 45, so either test removes it.
                if (collections.collections.size() < collections.count || mCollections.collections.size() == mCollections.total) {
                    mListView.removeFooterView(mRefreshView);
                }
            }
            else {
                // An empty first response shows the empty-wish message; an empty later page only
                // marks the end, so just the footer is removed.
                if (mCollections == null) {
                    onEmpty();
                }
                else {
                    mListView.removeFooterView(mRefreshView);
                }
            }
        }

        private void onEmpty() {
            showView(mError, true);
            mError.setErrorText(getString(R.string.error_wish_empty));
        }

        @Override
        protected void onPostExecuted(Collections result) {
            super.onPostExecuted(result);
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                hideView(mProgressBar, true, null);
            }
            if (mRefreshView.getProgressBarVisibility() == View.VISIBLE) {
                mRefreshView.setProgressBarVisibility(View.GONE);
            }
        }
    };

    private void show(int start) {
        MovieSearchingTask task = new MovieSearchingTask(getActivity(), start, getProvider());
        task.smartExecute();
        addTask(task);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result for request code 101 reloads from offset 0, replacing
                    // the current list.
                    show(0);
                }
                break;
            default:
                break;
        }
    }

}
