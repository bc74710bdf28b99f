/*
 * Shows a paged list of reviews for one subject, whose id comes from a Subject or Movie parcelable
 * under "movie" or else from the "mid" string argument. firstLoad starts a ReviewsTask at offset 0
 * unless a list was restored, and each task asks the provider for up to 20 reviews. Its success
 * callback either installs the first non-empty page as mReviews with a new ReviewsAdapter, or
 * appends to mReviews, whose list the adapter shares. mStart keeps the next offset from the
 * server, and the footer RefreshView requests that offset until paging ends. Tapping a row opens
 * ReviewActivity for a result, and a returned review replaces the entry with the same id.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Movie;
import com.talderex.model.movie.ReviewCompact;
import com.talderex.model.movie.Reviews;
import com.talderex.model.movie.Subject;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.ReviewActivity;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.RefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import natalya.log.NLog;

public class ReviewsFragment extends BaseFragment {

	private static final String TAG = ReviewsFragment.class.getName();

	/**
	 * Request code matched in onActivityResult so only results from ReviewActivity are merged.
	 */
	private static final int REQUEST_CODE_REVIEW = 301;

	/**
	 * Stays null when neither the parcelable nor "mid" supplies an id, and firstLoad then shows an
	 * error instead of loading.
	 */
	private String mSubjectId;

	private ProgressBar mPb;
	private ListView mListView;
	private ErrorView mErrorView;

	private RefreshView mRefreshView;

	/**
	 * Null until a non-empty page arrives; the callbacks use that to choose between first-page and
	 * append handling.
	 */
	private Reviews mReviews;
	/**
	 * Next offset to request, copied from the server's nextStart after each non-null response
	 * rather than computed here.
	 */
	private int mStart = 0;

	/**
	 * Wraps mReviews.reviews itself, so appending to that list and calling notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private ReviewsAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Subject subject = null;
		Parcelable sorM = getArguments().getParcelable("movie");
		if (sorM instanceof Subject) {
			subject = (Subject) sorM;
		} else if (sorM instanceof Movie) {
			subject = Utils.movie2Subject((Movie) sorM);
		}
		if (subject != null) {
			mSubjectId = subject.id;
		}
		// Falls back to "mid" both when there is no usable parcelable and when the subject carries
		// a null id.
		if (mSubjectId == null) {
			mSubjectId = getArguments().getString("mid");
		}
		if (savedInstanceState != null) {
			// A restored list counts as the first page already loaded, so later results are
			// appended to it. It is read here, before firstLoad can run.
			mReviews = savedInstanceState.getParcelable("reviews");
			mStart = savedInstanceState.getInt("start", 0);
		}

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs after onViewCreated has shown the spinner, so a restored list is bound here and the
		// spinner is hidden again.
		if (savedInstanceState != null && mReviews != null) {
			mAdapter = new ReviewsAdapter(getActivity(), mReviews.reviews);
			mListView.setAdapter(mAdapter);
			mPb.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.view_list_section, container, false);
		mPb = (ProgressBar) rootView.findViewById(android.R.id.progress);
		mListView = (ListView) rootView.findViewById(android.R.id.list);
		mErrorView = (ErrorView) rootView.findViewById(android.R.id.empty);
		mRefreshView = new RefreshView(getActivity());
		// On older Android versions a ListView accepts footers only before setAdapter, so it is
		// added before any page loads.
		mListView.addFooterView(mRefreshView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ReviewActivity.class);
				Object object = adapterView.getAdapter().getItem(position);
				ReviewCompact review = (ReviewCompact) object;
				intent.putExtra("review", review);
				// Started for a result so the updated review can be merged back in
				// onActivityResult.
				startActivityForResult(intent, REQUEST_CODE_REVIEW);
				MobileStat.onEvent(getActivity(), "review-item-click");
				MobclickAgent.onEvent(getActivity(), "review-item-click");
			}
		});
		mRefreshView.setOnClickListener(new RefreshView.OnClickListener() {
			@Override
			public void onClick() {
				NLog.d(TAG, "Reviews.size=" + mReviews.reviews.size());
				// Requests the offset saved from the last response, not the number of rows shown.
				showReviews(mStart);
			}
		});

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPb.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mReviews != null) {
			outState.putParcelable("reviews", mReviews);
			// Saved only together with a list, so onCreate never restores an offset without its
			// reviews.
			outState.putInt("start", mStart);
		}
	}

	@Override
	protected void firstLoad() {
		super.firstLoad();

		// No id was found, so a fixed error is shown with its retry button hidden, since retrying
		// could not help.
		if (null == mSubjectId) {
			mPb.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			mErrorView.setErrorText(getString(R.string.error));
			mErrorView.getErrorButton().setVisibility(View.GONE);
		} else if (mReviews == null) {
			showReviews(0);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NLog.d(TAG, "onActivityResult");
		// Acts only on this request code with RESULT_OK and an intent, which is expected to carry
		// the updated review under "review".
		if (requestCode == REQUEST_CODE_REVIEW && resultCode == Activity.RESULT_OK && data != null) {
			ReviewCompact review = data.getParcelableExtra("review");
			if (mReviews != null) {
				NLog.d(TAG, "review:" + review.toString());
				// The match is replaced at the same index so the row keeps its position; the first
				// id match wins and an unknown id changes nothing.
				for (int i = 0; i < mReviews.reviews.size(); i++) {
					if (mReviews.reviews.get(i).id.equals(review.id)) {
						mReviews.reviews.remove(i);
						mReviews.reviews.add(i, review);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void showReviews(int start) {
		// Every page is requested with a fixed count of 20.
		ReviewsTask task = new ReviewsTask(getActivity(), mSubjectId, start, 20);
		task.smartExecute();
		addTask(task);
	}

	private class ReviewsTask extends BaseAsyncTask<Void, Void, Reviews> {

		private String subjectId;
		private int start;
		private int count;

		private ReviewsTask(Activity activity, String subjectId, int start, int count) {
			super(activity);
			this.subjectId = subjectId;
			this.start = start;
			this.count = count;
		}

		@Override
		protected Reviews onExecute(Void... voids) throws Exception {
			return getProvider().getReviews(subjectId, start, count);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != mRefreshView && mRefreshView.getVisibility() == View.VISIBLE) {
				// spinner
				mRefreshView.setProgressBarVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecuteFailure(Throwable throwable) {
			super.onPostExecuteFailure(throwable);
			ErrorUtils.displayError(throwable, getContext(), 0);
			// Only a failed first page replaces the screen with an error view and retry; a failed
			// later page only reports the error and keeps the footer for another tap.
			if (mReviews == null) {
				mErrorView.setVisibility(View.VISIBLE);
				mErrorView.setErrorText(getString(R.string.error_load));
				mErrorView.getErrorButton().setVisibility(View.VISIBLE);
				mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {
					@Override
					public void onClick() {
						// Retry starts from offset 0 because nothing has loaded yet.
						showReviews(0);
						mErrorView.setVisibility(View.GONE);
						mPb.setVisibility(View.VISIBLE);
					}
				});
			}
		}

		@Override
		protected void onPostExecuteSuccess(Reviews reviews) {
			super.onPostExecuteSuccess(reviews);
			if (reviews != null && reviews.subject != null && !TextUtils.isEmpty(reviews.subject.title)) {
				getActivity().setTitle(reviews.subject.title);
			}
			if (reviews != null) {
				// Updated even when the page is empty, so the footer's next request follows the
				// server's offset.
				mStart = reviews.nextStart;
			}

			if ((reviews != null) && (reviews.reviews.size() > 0)) {
				// If this is the first page
				if (mReviews == null) {
					if (null != reviews.subject) {
						// Only fills a title that is still empty.
						if (getActivity().getTitle().equals("")) {
							getActivity().setTitle(reviews.subject.title);
						}
					}
					// The first page object itself becomes mReviews, so its reviews list is the
					// one later pages are appended to.
					mReviews = reviews;
					mAdapter = new ReviewsAdapter(getActivity(), mReviews.reviews);
					mListView.setAdapter(mAdapter);
					showView(mListView, true, null);
				} else {
					// Total is replaced by the latest value while count accumulates across pages.
					mReviews.total = reviews.total;
					mReviews.count += reviews.count;
					mReviews.reviews.addAll(reviews.reviews);
					mAdapter.notifyDataSetChanged();
				}
				// Hide footer if reached total count
				if (mReviews.total == mReviews.count || (reviews.count < reviews.reviews.size())) {
					// Removed when the accumulated count reaches total, or when a page reports a
					// count smaller than the reviews it holds. Example: total 45 and pages of
					// count 20, 20 and 5 accumulate 20, 40, then 45, so only the third page
					// removes the footer.
					mListView.removeFooterView(mRefreshView);
				}
			} else {
				// An empty first page shows "no data" without retry; an empty later page means the
				// end, so only the footer is removed.
				if (mReviews == null) {
					mErrorView.setVisibility(View.VISIBLE);
					mErrorView.setErrorText(getString(R.string.no_data));
					mErrorView.getErrorButton().setVisibility(View.GONE);
				} else {
					mListView.removeFooterView(mRefreshView);
				}
			}
		}

		@Override
		protected void onPostExecuted(Reviews reviews) {
			super.onPostExecuted(reviews);
			// Each spinner is checked first so hideView and the footer call act only on a visible
			// bar.
			if (mPb.getVisibility() == View.VISIBLE) {
				hideView(mPb, true, null);
			}
			if (mRefreshView.getProgressBarVisibility() == View.VISIBLE) {
				mRefreshView.setProgressBarVisibility(View.GONE);
			}
		}
	}

	private class ReviewsAdapter extends BaseAdapter {

		private Context context;
		private List<ReviewCompact> list;

		private ReviewsAdapter(Context context, List<ReviewCompact> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			ViewHolder holder;

			// Child views are looked up once per inflated row and cached in its tag; recycled rows
			// read them back from the tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_view_review, null);
				holder = new ViewHolder();
				holder.content = (RelativeLayout) convertView.findViewById(R.id.v_content);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_review_title);
				holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_review_author);
				holder.rating = (RatingBar) convertView.findViewById(R.id.rb_review_rating);
				holder.tvUseful = (TextView) convertView.findViewById(R.id.tv_usefulCount);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_review_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ReviewCompact review = (ReviewCompact) getItem(position);
			NLog.d(TAG, "review:" + review.toString());

			if (null != review.title) {
				holder.tvTitle.setText(review.title);
			}
			holder.tvContent.setText(review.summary.trim());
			holder.tvAuthor.setText(review.author.name);
			holder.rating.setRating(review.rating.value);
			// The useful count is formatted into the label_comment_useful string resource.
			holder.tvUseful.setText(convertView.getContext().getString(R.string.label_comment_useful, review.usefulCount));
			// Consuming every touch leaves the rating bar display-only while it keeps its normal
			// look.
			holder.rating.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			return convertView;
		}

	}

	/**
	 * Per-row cache of child views stored as the row's tag; content is filled but never read by
	 * the adapter.
	 */
	private static class ViewHolder {
		RelativeLayout content;
		TextView tvTitle;
		TextView tvAuthor;
		RatingBar rating;
		TextView tvUseful;
		TextView tvContent;
	}

}
