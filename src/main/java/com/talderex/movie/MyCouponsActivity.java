/*
 * Shows the signed-in user's coupons as swipeable pages, loading them from the provider in pages
 * of 20. CouponsTask fetches one page in the background, updates the server total in mTotal, and
 * hands the coupons to afterLoad, which appends them to mList and refreshes CouponAdapter.
 * Selecting a page near the end of mList posts message 901 to mHandler, which requests the next
 * page starting at mList.size(). The isLoading flag, set and cleared by the task, stops these
 * loads from overlapping. If no session with a non-empty access token exists, login() runs first
 * and onActivityResult either starts loading or closes the screen.
 */
package com.talderex.movie;

import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.TextView;

import com.talderex.model.Session;
import com.talderex.model.in.movie.Coupon;
import com.talderex.model.in.movie.Coupons;
import com.talderex.movie.fragment.CouponShowFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsActivity extends BaseFragmentActivity {
	private static final String TAG = MyCouponsActivity.class.getName();

	/**
	 * Page size sent with every coupon request.
	 */
	private static final int COUNT = 20;

	/**
	 * mCurrent is the last selected page index, used by afterLoad for the title; mTotal is the
	 * total reported by the most recent server response.
	 */
	private int mCurrent, mTotal;
	private TextView mEmpty;
	private ProgressBar mProgressBar;

	private ViewPager mViewPager;
	private CouponAdapter mAdapter;
	private CouponsTask mTask;
	private List<Coupon> mList;
	/**
	 * True from the task's onPreExecute until the end of its onPostExecute.
	 */
	private boolean isLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_coupon_show);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		setTitle(R.string.my_coupons);

		mAdapter = new CouponAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The title shows a 1-based position, so page index 0 of 45 coupons reads as 1 of
				// 45.
				setTitle(getString(R.string.my_coupons_title, String.valueOf(position + 1), String.valueOf(mTotal)));

				// Prefetch rule: with 20 coupons loaded and a total of 45, selecting index 18 or
				// 19 (at least 20 - 2) asks for more, but only if no load is running and the total
				// is not yet reached.
				if (!isLoading && mList.size() < mTotal && position >= mList.size() - 2) {
					mHandler.sendEmptyMessage(901);
				}
				mCurrent = position;
			}
		});

		mProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		// The empty view is enabled only after a failed first load, so a tap here retries.
		mEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLoad();
			}
		});

		mList = new ArrayList<Coupon>();
		isLoading = false;
		mCurrent = 0;

		Session s = mProvider.getLoginedUser();
		// A missing session or an empty access token goes to login instead of loading.
		if (s != null && !s.accessToken.equals("")) {
			doLoad();
		} else {
			login();
		}

		return;
	}

	@Override
	protected void onResume() {
		super.onResume();
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request 101: RESULT_OK starts loading from offset 0; any other result closes the screen.
		case 101:
			if (resultCode == RESULT_OK) {
				doLoad();
			} else {
				finish();
			}
			break;
		default:
			break;
		}

		return;
	}

	/**
	 * Shows only the progress bar while the first page loads; onPostExecute and afterLoad decide
	 * what shows next.
	 */
	private void doLoad() {
		loadCoupons(0);
		mProgressBar.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
	}

	private void loadCoupons(int start) {
		mTask = new CouponsTask(start, COUNT);
		addTask(mTask);
		mTask.execute();

		return;
	}

	/**
	 * New coupons are appended, so the adapter count grows and already loaded pages keep their
	 * positions.
	 */
	private void afterLoad(List<Coupon> coupons) {
		mViewPager.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mList.addAll(coupons);
		mAdapter.notifyDataSetChanged();
		setTitle(getString(R.string.my_coupons_title, mCurrent + 1, mTotal));
		return;
	}

	/**
	 * Message 901 loads the next page, using the number of coupons already held as the start
	 * offset.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 901:
				loadCoupons(mList.size());
				break;
			}

			return;
		}
	};

	/**
	 * The page count is always the current size of mList, so notifyDataSetChanged after each
	 * append adds the new pages.
	 */
	private class CouponAdapter extends FragmentStatePagerAdapter {

		public CouponAdapter(FragmentManager fm) {
			super(fm);
			return;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets the coupon at its position plus a false "douban-movie" flag as
			// arguments.
			Bundle bundle = new Bundle();
			bundle.putBoolean("douban-movie", false);
			bundle.putParcelable("coupon", mList.get(position));
			Fragment fragment = Fragment.instantiate(MyCouponsActivity.this, CouponShowFragment.class.getName(), bundle);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			return;
		}
	}

	private class CouponsTask extends AsyncTask<Void, Void, List<Coupon>> {

		private int start;
		private int count;

		private CouponsTask(int start, int count) {
			this.start = start;
			this.count = count;
			return;
		}

		@Override
		protected List<Coupon> doInBackground(Void... params) {
			List<Coupon> coupons = null;

			try {
				// Both mTotal and the coupon list come from the same response for offset start and
				// size count.
				Coupons result = mProvider.getMyCoupons(start, count);
				mTotal = result.total;
				coupons = result.coupons;
			} catch (Exception e) {
				((MovieApplication) getApplication()).handleException(e, MyCouponsActivity.this, 1);
			}

			return coupons;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			return;
		}

		@Override
		protected void onPostExecute(List<Coupon> coupons) {
			super.onPostExecute(coupons);

			mProgressBar.setVisibility(View.GONE);
			// A non-empty result is shown. When nothing is held yet, a null result shows a
			// tappable retry message, and an empty result shows a disabled empty message. When
			// coupons are already held, an empty or failed later page changes nothing.
			if (coupons != null && coupons.size() > 0) {
				afterLoad(coupons);
			} else if (mList.size() < 1) {
				mEmpty.setVisibility(View.VISIBLE);
				if (coupons == null) {
					mEmpty.setText(R.string.result_empty_click_retry);
					mEmpty.setEnabled(true);
				} else {
					mEmpty.setText(R.string.result_empty);
					mEmpty.setEnabled(false);
				}
			}

			isLoading = false;
			return;
		}

	}
}
