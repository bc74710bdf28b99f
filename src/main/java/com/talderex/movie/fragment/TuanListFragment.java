/*
 * Lists a cinema's group-buying deals and opens a deal's detail screen when its row is tapped.
 * onCreate takes the cinema from the arguments, and onActivityCreated starts a background task for
 * the first page (offset 0, 20 per request). The task appends its result to mTuanDeals, the same
 * list the adapter wraps, then notifies the adapter. If the loaded deals total exactly one, the
 * list is skipped: the detail screen opens directly and the hosting activity finishes. An empty
 * result or a failure shows the error view with a retry for the same offset.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.TuanDealInfoActivity;
import com.talderex.movie.data.model.ResultSet;
import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.ErrorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购列表页面，显示影院的团单列表
 *
 */
public class TuanListFragment extends BaseFragment {

    private static final String TAG = TuanListFragment.class.getName();

    /**
     * Shared with the adapter; results are appended to it and it is never replaced, so
     * notifyDataSetChanged is enough to refresh the list.
     */
    private List<TuanDeal> mTuanDeals;
    private TuanDealAdapter mAdapter;

    private ErrorView mErrorView;
    private ListView mListView;
    private ProgressBar mProgressBar;
    
    private String mCinemaId;

    private Cinema mCinema;

    public static TuanListFragment newInstance(Cinema cinema) {
    	TuanListFragment f = new TuanListFragment();
        Bundle b = new Bundle();
        b.putParcelable("cinema", cinema);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCinema = getArguments().getParcelable("cinema");
        // The cinema argument must be present; its id is sent with every request.
        mCinemaId = mCinema.id;
        mTuanDeals = new ArrayList<TuanDeal>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_tuan_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mErrorView = (ErrorView) view.findViewById(R.id.v_error);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
        mListView = (ListView) view.findViewById(R.id.v_list);
        mAdapter = new TuanDealAdapter(getActivity(), mTuanDeals);
        mListView.setAdapter(mAdapter);
        // The screen title is the cinema's title.
        getSherlockActivity().setTitle(mCinema.title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTuanDeals(0);
    }

    /**
     * Load tuan deals
     */
    private void loadTuanDeals(int start) {
        // start is the offset passed to the provider; only 0 is requested in this class.
        TuanDealsTask t = new TuanDealsTask(getActivity(), mCinemaId, start);
        t.smartExecute();
        addTask(t);
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
    }

    private class TuanDealsTask extends BaseAsyncTask<Void, Void, ResultSet<TuanDeal>> {
        private String id;
        private int start;
        
        public TuanDealsTask(Activity ctx, String id, int start) {
            super(ctx);
            this.id = id;
            this.start = start;
        }

        @Override
        protected ResultSet<TuanDeal> onExecute(Void... args) throws Exception {
            Log.i(TAG, "get tuan info");
            // Asks for at most 20 deals starting at the given offset.
            return getProvider().getTuanDealsByCinema(id, start, 20);
        }

        @Override
        protected void onPostExecuteFailure(Throwable ex) {
            super.onPostExecuteFailure(ex);
            String err = ErrorUtils.getExceptionMessage(ex, getContext());
            Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
            mErrorView.setErrorText(err);
            mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {
                @Override
                public void onClick() {
                    // The retry reuses the captured offset, so the same page is requested again.
                    loadTuanDeals(start);
                }
            });
            showView(mErrorView, true);
            hideView(mProgressBar, true);
        }

        @Override
        protected void onPostExecuteSuccess(ResultSet<TuanDeal> tuanDealResultSet) {
            super.onPostExecuteSuccess(tuanDealResultSet);
            Log.i(TAG, "got tuan info");
            // An empty page is treated like an error: the error view shows the "no data" text and
            // offers a retry of the same offset.
            if (tuanDealResultSet.data.isEmpty()) {
                mErrorView.setErrorText(getString(R.string.no_data));
                mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {
                    @Override
                    public void onClick() {
                        loadTuanDeals(start);
                    }
                });
                showView(mErrorView, true);
                hideView(mProgressBar, true);
            } else {
                mTuanDeals.addAll(tuanDealResultSet.data);
                // The check counts all accumulated deals, not just this page. On the first load a
                // result of [A] opens A's detail and finishes this activity, so going back does
                // not return to a one-row list.
                if (mTuanDeals.size() == 1) {
                    gotoTuanDealInfo(mTuanDeals.get(0));
                    getActivity().finish();
                } else {
                	mAdapter.notifyDataSetChanged();
                    showView(mListView, true);
                    hideView(mProgressBar, true);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showView(mProgressBar, false);
            hideView(mErrorView, false);
            hideView(mListView, false);
        }
    }

	/**
	 * Reads the list it was given directly, so changes made to mTuanDeals show up after
	 * notifyDataSetChanged. Item ids are list positions.
	 */
	private class TuanDealAdapter extends BaseAdapter {

		private List<TuanDeal> mData;

		private Context mContext;

		private LayoutInflater mInflater;

		public TuanDealAdapter(Context ctx, List<TuanDeal> data) {
			this.mData = data;
			this.mContext = ctx;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_tuan_deals,
						parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tuanLink = (TextView) convertView
						.findViewById(R.id.tv_tuan_link);
				holder.tuanContent = (FrameLayout) convertView
						.findViewById(R.id.item_tuan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TuanDeal tuanDeal = (TuanDeal) getItem(position);
			holder.title.setText(tuanDeal.shortTitle);
			holder.tuanLink.setText(getString(R.string.tuan_link,
					tuanDeal.price));
			// The click listener is set again on every bind because a recycled row may have shown
			// a different deal before; it captures this position's deal.
			holder.tuanContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoTuanDealInfo(tuanDeal);
				}
			});
			return convertView;
		}

	}

	/**
	 * Passes the deal and the cinema under "key_tuan_deal" and "cinema", the same keys
	 * TuanDealInfoFragment reads from its arguments.
	 */
	private void gotoTuanDealInfo(TuanDeal tuanDeal) {
		Intent intent = new Intent(getActivity(), TuanDealInfoActivity.class);
		intent.putExtra("key_tuan_deal", tuanDeal);
		intent.putExtra("cinema", mCinema);
		startActivity(intent);
	}

	/**
	 * Caches a row's child views so that findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		TextView title;
		TextView tuanLink;
		FrameLayout tuanContent;
	}
}
