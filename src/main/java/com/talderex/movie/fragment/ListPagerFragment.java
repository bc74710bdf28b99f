/*
 * Shows a paged list of reviews or comments for one item id and lets the signed-in user vote on
 * them. onCreate reads the id and tab key from the arguments and takes the application's shared
 * data provider. onCreateView builds the list, a footer row that loads the next page, and a
 * progress dialog, then starts the first load. LoadAsyncTask fetches pages of ten into
 * mResult.list, which backs the adapter. VoteAsyncTask records voted entries in mMap so that pages
 * loaded later can mark comments the user already voted on.
 */
package com.talderex.movie.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.model.Session;
import com.talderex.movie.AccountActivity;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.adapter.FilmReviewAdapter;
import com.talderex.movie.adapter.FilmReviewImp;
import com.talderex.movie.data.Review;
import com.talderex.movie.data.SearchResult;
import com.talderex.movie.provider.OAuthDataProvider;

import java.util.HashMap;

import natalya.log.NLog;

public class ListPagerFragment extends BaseFragment implements FilmReviewImp {
	
	private static final String TAG = ListPagerFragment.class.getName();
							
	private int mStartIndex;
	
	private ListView mListView;
	
	private TextView mTextView;
	
	private ProgressBar mPb;
	
	private View mRefreshView;
	
	/**
	 * Its list is the one handed to the adapter in onCreateView; loads clear or append to it and
	 * then notify the adapter.
	 */
	private SearchResult<Review> mResult;
	
	private FilmReviewAdapter mAdapter;
	
	private String mId;
	
	private OAuthDataProvider mProvider;
	
	private String mTabKey;
	
	/**
	 * Keyed by entry id, holds the entries voted on successfully in this fragment; each arriving
	 * page checks it to set bVoted on comments.
	 */
	private HashMap mMap = new HashMap();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must exist before onCreateView, which passes mResult.list to the adapter.
		mResult = new SearchResult<Review>();
		mId = getArguments().getString("key_id");
		mTabKey = getArguments().getString("tk");
		mProvider = ((MovieApplication) getActivity().getApplication()).getProvider();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		NLog.d(TAG, "tabKey = " + mTabKey);
		
		View view = inflater.inflate(R.layout.view_list, container, false);
		
		mPb = (ProgressBar) view.findViewById(android.R.id.progress);
		
		mListView = (ListView) view.findViewById(android.R.id.list);
		
		mTextView = (TextView) view.findViewById(android.R.id.empty);
		
		// Footer row added below the list that acts as the "load more" control and carries its own
		// progress indicator.
		mRefreshView = LayoutInflater.from(getActivity()).inflate(R.layout.view_refresh, null);
		
		mListView.addFooterView(mRefreshView);
		
		Bundle args = new Bundle();
		args.putString("msg", "正在投票...");
		// Dialog shown by vote() while a vote request runs and dismissed when VoteAsyncTask
		// finishes.
		inProcessDialog = BaseActivity.createDialog(
				2, args, getActivity());
		
		
		mAdapter = new FilmReviewAdapter(getActivity(), this, mResult.list);
		
		mListView.setAdapter(mAdapter);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				NLog.d(TAG, "onScrollStateChanged:" + scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				NLog.d(TAG, "onScroll:" + firstVisibleItem + "|i1:" + visibleItemCount + "|i2:" + totalItemCount);
				
			}
		});
		
		
		mRefreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the page after what is already shown: with 10 entries loaded, startId is
				// 11. It uses the adapter's current tab key.
				show(mAdapter.getTabKey(), mResult.list.size() + 1);
			}
		});
		
		// Starting at 1 makes LoadAsyncTask clear any earlier entries before the first page
		// arrives.
		show(mTabKey, 1);
		
		return view;
	}
	
	/**
	 * The tab key is set on the adapter before loading, so the rows and later footer clicks use
	 * the same tab; addTask registers the task with the base fragment.
	 */
	private void show(String tabKey, int startId) {
		mAdapter.setTabKey(tabKey);

		LoadAsyncTask task = new LoadAsyncTask(tabKey, startId);
		task.execute(new Void[0]);
		addTask(task);
	}
	
	private class LoadAsyncTask extends AsyncTask<Void, Void, SearchResult<Review>> {

		private String tabKey;
		private int startId;

		public LoadAsyncTask(String tabKey, int startId) {
			this.tabKey = tabKey;
			this.startId = startId;
		}

		@Override
		protected void onPreExecute() {
			
			// Only a fresh load (startId 1) empties the list; any later page appends.
			if (startId == 1) {
				mResult.list.clear();
				mAdapter.notifyDataSetChanged();
			}
			mRefreshView.setVisibility(View.VISIBLE);
			mRefreshView.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
		}

		@Override
		protected SearchResult<Review> doInBackground(Void... params) {

			SearchResult<Review> result = null;
			try {
				// "comment" in any letter case loads comments; any other tab key loads reviews.
				// Both request ten entries beginning at startId.
				if ("comment".equalsIgnoreCase(tabKey)) {
					result = mProvider.getCommentList(mId, startId, 10);
				} else {
					result = mProvider.getReviewList(mId, startId, 10);
				}
				
			} catch (Exception e) {
				((MovieApplication) getActivity().getApplication())
						.handleException(e, getActivity(), 1);
			}

			// When the provider throws, the application's handler gets the error and null is
			// returned.
			return result;
		}

		@Override
		protected void onPostExecute(SearchResult<Review> result) {
			if (null != result) {
				
				
				NLog.d(TAG, "size= " + result.list.size());
				
				// Comments whose id was voted on earlier in this fragment are flagged before they
				// are shown.
				for(int i = 0; i < result.list.size(); i++) {
					Review review = result.list.get(i);
					if (review.isComment() && mMap.containsKey(review.id)) {
						review.bVoted = true;
					}
				}
				
				// Entries are appended, while the paging fields are overwritten with the latest
				// page's values.
				mResult.list.addAll(result.list);
				mResult.itemsPerPage = result.itemsPerPage;
				mResult.totalResults = result.totalResults;
				mResult.startIndex = result.startIndex;

			} 
			mAdapter.notifyDataSetChanged();
			
			mRefreshView.findViewById(android.R.id.progress).setVisibility(View.GONE);
			// An empty page means there is nothing more, so the footer is hidden; a null result
			// from a failed load leaves it visible so the user can tap again.
			if (result != null && result.list.size() == 0) {
				mRefreshView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void vote(Review review, String use) {
		// Without a session or with a null or empty access token, the account screen opens with
		// request code 101 and no vote is sent.
		Session session = mProvider.getLoginedUser();
		if(session == null || session.accessToken == null || session.accessToken.equals("")) {
			Intent intent = new Intent(getActivity(), AccountActivity.class);
			startActivityForResult(intent, 101);
		} else {
			
			if (inProcessDialog != null && !inProcessDialog.isShowing()) {
				inProcessDialog.show();
			}

			VoteAsyncTask voteAsyncTask = new VoteAsyncTask(review, use);
			voteAsyncTask.execute();
			addTask(voteAsyncTask);
			
		}
		
	}


	Dialog inProcessDialog = null;

	private class VoteAsyncTask extends AsyncTask<Void, Void, Review> {

		private Review review;

		private String use;

		private VoteAsyncTask(Review review, String use) {
			this.review = review;
			this.use = use;
		}

		@Override
		protected Review doInBackground(Void... params) {
			Review re = null;

			try {

				// Comments are voted with the item id, the entry id and the given use value; other
				// entries go through voteReview.
				if (review.isComment()) {
					re = mProvider.voteComment(mId, review.getId(), use);
				} else {
					re = mProvider.voteReview(review.getId(), "useful");
				}
			} catch (Exception e) {
				((MovieApplication) getActivity().getApplication())
						.handleException(e, getActivity(), 1);
			}
			return re;
		}

		@Override
		protected void onPostExecute(Review re) {
			// The dialog closes whatever the outcome; a null result means the vote failed, so no
			// toast appears and nothing changes.
			if (inProcessDialog != null) {
				inProcessDialog.dismiss();
			}

			if (re == null) {
				return;
			}

			Toast.makeText(getActivity(), R.string.result_ok,
					Toast.LENGTH_SHORT).show();

			// Votes shown for the entry are kept unless the response carries a new count.
			if(re.votes != null) {
				review.votes = re.votes;
			}
			

			// Comments and reviews alike are recorded once under their id, so later pages see them
			// as voted.
			if (review.isComment()) {

				if(!mMap.containsKey(review.id)) {
					mMap.put(review.id, review);
				}
			} else {

				if (!mMap.containsKey(review.id)) {
					mMap.put(review.id, review);
				}
			}

			
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void gotoItem(int position) {
		// Only positions from 1 to count minus 1 move the selection; 0 and positions past the
		// adapter's count are ignored.
		if (position < mAdapter.getCount() && position > 0) {
			mListView.setSelection(position);
		}
	}

}
