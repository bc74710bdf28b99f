/*
 * Shows a full-screen pager over photos passed in the intent and titles the screen with the
 * current position out of the total. onCreate builds the pager adapter from the intent extras,
 * then loads the list from "photos" or, failing that, "mphotos". It then jumps to "pos" and sets
 * the title. The page listener keeps mIndex and the title in step while scrolling, and resets the
 * adapter's last fragment on every scroll state change.
 */
package com.talderex.movie;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.adapter.PhotoPagerAdapter;
import com.talderex.movie.data.Photo;
import com.talderex.movie.fragment.PhotoPagerFragment;
import com.talderex.movie.view.PhotoViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PhotoActivity extends SherlockFragmentActivity {

	private static final String TAG = PhotoActivity.class.getName();
	private static final int PAGE_COUNT = 32;
	private ActionBar mActionBar;
	private PhotoViewPager mPager;
	private PhotoPagerAdapter mAdapter;
	private ArrayList<Photo> mPhotos;
	private int mStart;
	private int mIndex;
	private boolean first;
	private boolean more;

	public PhotoViewPager getPager() {
		return mPager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView. The overlay lets the pager draw beneath the black
		// action bar.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		mActionBar = getSupportActionBar(); 

		setContentView(R.layout.act_photos); 
		

		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_black));
		
		mPager = (PhotoViewPager) findViewById(R.id.pager);
		mAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager(), getIntent().getExtras());
		mPager.setAdapter(mAdapter);
		// Keeps one page on each side of the current one alive.
		mPager.setOffscreenPageLimit(1);
		mPager.setOnPageChangeListener(mListener);
		mStart = 0;
		first = true;

		mPhotos = (ArrayList<Photo>) getIntent().getSerializableExtra("photos");
		if (mPhotos == null) {
			mPhotos = (ArrayList<Photo>) getIntent().getSerializableExtra("mphotos");
		}
		mIndex = getIntent().getIntExtra("pos", 0);
		
		if (mPhotos != null) {
			mAdapter.setPhotos(mPhotos);
			mPager.setCurrentItem(mIndex, true);
			// mStart records how many pages the adapter holds after the list is loaded.
			mStart = mAdapter.getCount();
		} 
		// For example, pos 0 with 12 photos formats R.string.position with 1 and 12. With no list
		// the total is 0.
		setTitle(getString(R.string.position, mIndex + 1, mPhotos == null ? 0 : mPhotos.size()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileStat.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileStat.onPause(this);
	}
	
	private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Called repeatedly while dragging, with position being the leftmost visible page.
			// Swiping forward therefore keeps the old number in the title until the new page is
			// leftmost.
			mIndex = position;
			setTitle(getString(R.string.position, mIndex + 1, mPhotos == null ? 0 : mPhotos.size()));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Any change among dragging, settling and idle resets the adapter's last fragment, if
			// there is one.
			PhotoPagerFragment fragment = (PhotoPagerFragment) mAdapter.getLastFragment();
			if (fragment != null) {
				fragment.reset();
			}
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button closes the screen; super still decides the returned value.
			finish();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
