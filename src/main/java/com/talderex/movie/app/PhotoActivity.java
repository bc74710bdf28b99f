/*
 * Displays a pageable set of photo strings taken from the "mphotos" list extra, starting at the
 * "pos" index, with the action bar drawn over the content. PhotoPagerAdapter gets the full extras
 * bundle plus the list, and the page listener keeps mIndex and the position title in step with
 * scrolling. DepthPageTransformer is a page animation: pages to the right of the current one stay
 * in place while they fade and shrink, and pages at or left of it slide normally.
 */
package com.talderex.movie.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.adapter.PhotoPagerAdapter;
import com.talderex.movie.widget.ViewPagerFixed;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.List;

public class PhotoActivity extends BaseActivity {

    /**
     * Returns null until onCreate has looked up the pager.
     */
    public ViewPagerFixed getPager() {
        return mPager;
    }

    private static final String TAG = PhotoActivity.class.getName();

    private ActionBar mActionBar;

    private PhotoPagerAdapter mAdapter;

    private List<String> mPhotos;

    private int mIndex;

    private ViewPagerFixed mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // action bar overlay
        requestWindowFeature(9L);

        mActionBar = getSupportActionBar();

        // The window feature above is requested before setContentView, as Android requires window
        // features to be requested before content is added.
        setContentView(R.layout.act_photos);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Below KitKat the bar gets an opaque black background; from KitKat on it is fully
        // transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_black));
        } else {
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        mPager = (ViewPagerFixed) findViewById(R.id.pager);

        mAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager(), getIntent().getExtras());
        mPhotos = getIntent().getStringArrayListExtra("mphotos");
        mIndex = getIntent().getIntExtra("pos", 0);

        // Without a photo list the pager gets no adapter or listener and the title is left
        // unchanged.
        if (mPhotos != null) {
            mAdapter.setPhotos(mPhotos);
            mPager.setAdapter(mAdapter);
            // One page is kept alive on each side of the current photo.
            mPager.setOffscreenPageLimit(1);
            mPager.setOnPageChangeListener(mListener);
            // The listener is attached before this scroll so the title follows it, and the title
            // is also set directly for the start index.
            mPager.setCurrentItem(mIndex, true);
            setTitle(getString(R.string.position, mIndex + 1, mPhotos.size()));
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home closes the viewer, and the item still passes to the superclass.
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled reports the leftmost page in view, so the title can change mid-drag;
            // dragging back from index 3 reports index 2 at once and the title uses 3 with the
            // list size.
            mIndex = position;
            setTitle(getString(R.string.position, mIndex + 1, mPhotos.size()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Smallest scale a fading page reaches at position 1.
     */
    private static float MIN_SCALE = 0.75f;

    public class DepthPageTransformer implements ViewPager.PageTransformer {
		public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            AnimatorProxy proxy = AnimatorProxy.wrap(view);

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                proxy.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page

                proxy.setAlpha(1);
                // These values are reset because the proxy keeps the last alpha, offset and scale,
                // which a page coming back from the right-hand range would otherwise keep.
                proxy.setTranslationX(0);
                proxy.setScaleX(1);
                proxy.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                proxy.setAlpha(1 - position);

                // Counteract the default slide transition
                proxy.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // Worked example at position 0.25: alpha 0.75, translation minus a quarter of the
                // width, scale 0.75 + 0.25 × 0.75 = 0.9375.
                proxy.setScaleX(scaleFactor);
                proxy.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                proxy.setAlpha(0);
            }
        }
    }
}
