/*
 * Runs a search for the "query" argument and lists matching subjects in pages of 20, appending
 * each new page behind a load-more footer. firstLoad starts a SearchTask at offset 0, and the
 * footer asks for the next page at mResults.count, the running sum of the counts returned so far.
 * The first non-empty page becomes mResults, backs a SearchResultItemAdapter and causes the query
 * to be saved to recent search suggestions. Tapping a row opens SubjectActivity with the chosen
 * Subject.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talderex.model.movie.SearchResults;
import com.talderex.model.movie.Subject;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.SearchResultItemAdapter;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.RefreshView;

import natalya.log.NLog;

public class SearchResultFragment extends BaseFragment {

	private static final String TAG = SearchResultFragment.class.getName();

	/**
	 * Search query
	 */
	private String mQuery;

	private ListView mListView;
	private ProgressBar mProgressBar;
	private ErrorView mError;

	private RefreshView mRefreshView;

	private SearchResultItemAdapter mAdapter;

	private SearchResults mResults;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQuery = getArguments().getString("query");
		// The title is the raw query and is set before any results arrive.
		getSherlockActivity().setTitle(mQuery);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.frg_list, container, false);
		mListView = (ListView) rootView.findViewById(android.R.id.list);
		mProgressBar = (ProgressBar) rootView.findViewById(android.R.id.progress);
		mError = (ErrorView) rootView.findViewById(android.R.id.empty);
		mRefreshView = new RefreshView(getActivity());
		mRefreshView.setText(R.string.load_more);
		// spinner, default GONE
		mRefreshView.setProgressBarVisibility(View.GONE);
		mListView.addFooterView(mRefreshView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				NLog.d(TAG, "On Click at :" + position);

				Subject subject = (Subject) adapterView.getAdapter().getItem(position);

				Intent intent = new Intent(getActivity(), SubjectActivity.class);
				intent.putExtra("movie", subject);
				startActivity(intent);
			}
		});

		mRefreshView.setOnClickListener(new RefreshView.OnClickListener() {
			@Override
			public void onClick() {
				NLog.d(TAG, "Comments.size=" + mResults.subjects.size());
				// The next offset is the sum of the counts of the loaded pages, not an offset sent
				// by the server.
				load(mQuery, mResults.count);
			}
		});

		// Starts with only the progress bar visible; the task callbacks switch to the list or the
		// error view.
		hideView(mListView, false);
		hideView(mError, false);
		showView(mProgressBar, true);

		return rootView;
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
		load(mQuery, 0);
	}

	private void load(String query, int start) {
		// Each task holds its own query and start, so a retry from its error view repeats exactly
		// the offset that failed.
		SearchTask task = new SearchTask(getActivity(), getProvider(), query, start);
		task.smartExecute();
		addTask(task);
	}


	private class SearchTask extends BaseAsyncTask<Void, Void, SearchResults> {

		private OAuthDataProvider mProvider;
		private String mQuery;
		private int mStart;

		public SearchTask(Activity activity, OAuthDataProvider provider, String query, int start) {
			super(activity);
			mProvider = provider;
			mQuery = query;
			mStart = start;
		}

		@Override
		protected SearchResults onExecute(Void... tq) throws Exception {
			// Page size is fixed at 20 per request.
			return mProvider.query(mQuery, mStart, 20);
		}

		@Override
		protected void onPostExecuteFailure(Throwable e) {
			super.onPostExecuteFailure(e);
			ErrorUtils.displayError(e, getContext(), 0);
			// Unlike the reviews list, the error view is shown on any failure, and its retry
			// reloads the offset that failed.
			mError.setErrorText(getString(R.string.error_load));
			// The retry hides the error and shows the spinner while the new request runs.
			mError.setOnErrorButtonClick(new ErrorView.CallBack() {
				@Override
				public void onClick() {
					load(mQuery, mStart);
					hideView(mError, false);
					showView(mProgressBar, false);
				}
			});
			showView(mError, false);

		}

		@Override
		protected void onPostExecuteSuccess(SearchResults searchResults) {
			super.onPostExecuteSuccess(searchResults);
			// If there are some new results
			if (searchResults.subjects.size() > 0) {
				// If this is the first page
				if (mResults == null) {
					// The first page object is kept, so later pages append into its subjects list,
					// which the adapter shares.
					mResults = searchResults;
					mAdapter = new SearchResultItemAdapter(getActivity(), mResults.subjects);
					mListView.setAdapter(mAdapter);
					showView(mListView, true);

					// Only a query that returned at least one subject is recorded; the authority
					// and mode must match those the suggestion provider is set up with.
					SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getActivity(),
							"com.talderex.movie.provider.SearchSuggestionProvider",
							1);
					suggestions.saveRecentQuery(mQuery, null);

				} else {
					mResults.subjects.addAll(searchResults.subjects);
					// count accumulates across pages and supplies the footer's next offset.
					mResults.count += searchResults.count;
					mAdapter.notifyDataSetChanged();
				}

				// Hide footer if reached total count
				if (searchResults.subjects.size() < searchResults.count
						|| (mResults.subjects.size() == mResults.total)) {
					// Removed when a page holds fewer subjects than its reported count, or when
					// the loaded subjects reach total. Example: total 45 and pages of 20, 20 and 5
					// give 20, 40, then 45 rows, so only the third page removes it.
					mListView.removeFooterView(mRefreshView);
				}

			} else {
				// If we had not any results yet
				if (mResults == null) {
					// An empty first result shows "no data", and the error button's callback
					// reruns offset 0.
					showView(mError, false);
					mError.setErrorText(getString(R.string.no_data));
					mError.setOnErrorButtonClick(new ErrorView.CallBack() {
						@Override
						public void onClick() {
							load(mQuery, 0);
							hideView(mError, false);
							showView(mProgressBar, false);
						}
					});
				} else {
					// An empty later page ends paging, so only the footer is removed.
					mListView.removeFooterView(mRefreshView);
				}
			}
		}

		@Override
		protected void onPostExecuted(SearchResults searchResults) {
			super.onPostExecuted(searchResults);
			// Hides the main spinner and the footer spinner if either is showing.
			if (mProgressBar.getVisibility() == View.VISIBLE) {
				hideView(mProgressBar, false);
			}
			if (mRefreshView.getProgressBarVisibility() == View.VISIBLE) {
				mRefreshView.setProgressBarVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

}
