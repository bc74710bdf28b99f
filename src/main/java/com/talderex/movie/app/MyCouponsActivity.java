/*
 * Shows the signed-in user's coupons one per page in a ViewPager, fetching them from the provider
 * in pages of COUNT and appending each page to mList, which is also the adapter's data. Loading
 * starts in onCreate when the session has a non-empty access token; otherwise login() is called,
 * and onActivityResult either restarts the load or finishes. CouponsTask fetches in the
 * background, records mTotal and hands non-empty pages to afterLoad. When the user nears the end
 * of the loaded list, onPageSelected posts message 901 so that mHandler requests the next page at
 * offset mList.size(). The isLoading flag is set in onPreExecute and cleared when the task ends,
 * so paging does not start a second request while one is running.
 */
package com.talderex.movie.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talderex.model.Session;
import com.talderex.model.in.movie.Coupon;
import com.talderex.model.in.movie.Coupons;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.CouponShowFragment;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.ErrorView;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsActivity extends BaseActivity {// 这个是User的优惠券

	private static final String TAG = MyCouponsActivity.class.getName();

	/**
	 * Every coupon loaded so far, in server order; the pager's page count and contents come
	 * straight from this list.
	 */
	private List<Coupon> mList;

	private ViewPager mViewPager;

	private CouponAdapter mAdapter;

	private ProgressBar mProgressBar;

	private ErrorView mEmpty;// empty / error display

	private CouponsTask mTask;

	/**
	 * Index of the selected page, used for the title after a page is appended; doLoad resets it to
	 * 0.
	 */
	private int mCurrent;

	/**
	 * Server-side coupon count from the latest response, used for the title and to stop
	 * prefetching once every coupon is loaded.
	 */
	private int mTotal;

	/**
	 * Page size requested from the provider on each load.
	 */
	private static final int COUNT = 20;

	private boolean isLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_coupon_show);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		setTitle(R.string.my_coupons);

		mAdapter = new CouponAdapter(getSupportFragmentManager());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setTitle(getString(R.string.my_coupons_title, String.valueOf(position + 1), String.valueOf(mTotal)));
				// Prefetch once the selected page is one of the last two loaded, no load is
				// running and the server total is not yet reached; e.g. with 20 of 45 loaded,
				// selecting index 18 sends 901 and loads from offset 20.
				if (!isLoading && mList.size() < mTotal && position >= mList.size() - 2) {
					mHandler.sendEmptyMessage(901);
				}
				mCurrent = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		mEmpty = (ErrorView) findViewById(android.R.id.empty);
		mEmpty.setOnErrorButtonClick(new ErrorView.CallBack() {

			@Override
			public void onClick() {
				// Retry restarts from the first page rather than resuming, because doLoad clears
				// the list.
				doLoad();
				mEmpty.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});

		mList = new ArrayList<Coupon>();
		mViewPager.setAdapter(mAdapter);

		isLoading = false;
		mCurrent = 0;

		Session session = getProvider().getLoginedUser();
		// A missing session or an empty token sends the user to log in; the coupon load then waits
		// for the login result.
		if (session == null || session.accessToken.equals("")) {
			login();
		} else {
			doLoad();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A cancelled or failed login closes the screen, since coupons cannot be fetched without a
		// session.
		case 101: // login
			if (resultCode == RESULT_OK) {
				// 重新查询优惠券
				doLoad();
			} else {
				finish();
			}
			break;
		}
	}

	private void doLoad() {
		// The list is emptied and the adapter notified before the new request, so the pager never
		// shows stale coupons while the first page is loading.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		mCurrent = 0;
		loadCoupons(0);
		mProgressBar.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
	}

	private void loadCoupons(int start) {
		// Each load builds a new task with its own offset; mTask only ever refers to the latest
		// one.
		mTask = new CouponsTask(this, start, COUNT);
		addTask(mTask);
		mTask.execute();
	}

	private void afterLoad(List<Coupon> data) {
		mViewPager.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);

		// Results are appended, so pages arrive in offset order as long as each request starts at
		// the current list size.
		mList.addAll(data);
		mAdapter.notifyDataSetChanged();
		setTitle(getString(R.string.my_coupons_title, mCurrent + 1, mTotal));
	}

	private class CouponsTask extends BaseAsyncTask<Void, Void, List<Coupon>> {

		private int count;
		private int start;

		private CouponsTask(Activity context, int start, int count) {
			super(context);
			this.start = start;
			this.count = count;
		}

		/**
		 * Runs off the UI thread; it updates mTotal from each response so the prefetch check
		 * always uses the latest server count.
		 */
		@Override
		protected List<Coupon> onExecute(Void... params) throws Exception {
			Coupons coupons = getProvider().getMyCoupons(start, count);
			mTotal = coupons.total;
			return coupons.coupons;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected void onPostExecuteFailure(Throwable exception) {
			super.onPostExecuteFailure(exception);
			ErrorUtils.displayError(exception, getContext(), 0);
			mEmpty.setVisibility(View.VISIBLE);
			mEmpty.setErrorText(getString(R.string.result_empty_click_retry));
			mEmpty.getErrorButton().setVisibility(View.VISIBLE);
		}

		/**
		 * An empty page after earlier pages leaves the loaded coupons in place; only an empty
		 * first load shows the "nothing available" message, and the retry button is hidden then.
		 */
		@Override
		protected void onPostExecuteSuccess(List<Coupon> result) {
			super.onPostExecuteSuccess(result);
			if (result != null && result.size() > 0) {
				afterLoad(result);
			} else if (mList.size() < 1) {
				mEmpty.setVisibility(View.VISIBLE);
				mEmpty.setErrorText(getString(R.string.error_no_enabled_promotion));
				mEmpty.getErrorButton().setVisibility(View.GONE);
			}
			isLoading = false;
		}

		@Override
		protected void onPostExecuted(List<Coupon> data) {
			super.onPostExecuted(data);
			mProgressBar.setVisibility(View.GONE);
			isLoading = false;
		}

	}

	private class CouponAdapter extends FragmentStatePagerAdapter {

		public CouponAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		/**
		 * The page count tracks mList, so every change to the list must be followed by
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Bundle data = new Bundle();
			// Each page gets a CouponShowFragment whose arguments carry the coupon at that
			// position and a false "douban-movie" flag.
			data.putBoolean("douban-movie", false);
			data.putParcelable("coupon", mList.get(position));
			return Fragment.instantiate(MyCouponsActivity.this, CouponShowFragment.class.getName(), data);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 901: // load next
				// Offset equals the number already loaded, so the next page continues right after
				// the last coupon shown.
				loadCoupons(mList.size());
				break;
			default:
				break;
			}
		}

	};
}
