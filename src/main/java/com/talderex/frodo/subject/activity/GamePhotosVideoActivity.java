/*
 * Shows a subject's game photos and game videos as two swipeable tabs, and puts a count into each
 * tab title when a bus event carries one. onCreate reads the subject from the intent, builds
 * GamePagerAdapter over it and links the pager to the tab strip. The adapter's getTabView creates
 * each tab title and stores it in a static weak reference, which onEventMainThread later rewrites.
 * The activity is registered on the bus from onCreate until onDestroy, so only events posted in
 * that span reach it.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.collection.SparseArrayCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.GamePhotosFragment;
import com.talderex.frodo.subject.fragment.GameVideoFragment;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.BusProvider;

import java.lang.ref.WeakReference;

public class GamePhotosVideoActivity extends BaseActivity {
    @BindView(R.id.tab_strip)
    public PagerSlidingTabStrip mPagerSlidingTabStrip;
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;
    GamePagerAdapter pagerAdapter;
    ViewPager.OnPageChangeListener pageChangeListener;
    private LegacySubject subject;
    // Tab titles, updated when the photo and video counts arrive on the bus
    static WeakReference<TextView> photoCountView;
    /**
     * Both are set by GamePagerAdapter.getTabView each time it builds a tab view, so a tab built
     * later replaces the earlier reference. They are weak so these static fields do not keep the
     * tab views alive after the activity is gone.
     */
    static WeakReference<TextView> videoCountView;

    /**
     * Does nothing when no activity is given. The subject goes under the same extra key that
     * onCreate reads back, and the screen opens with a fade-in and fade-out.
     */
    public static void start(Activity mActivity, LegacySubject model) {
        if (mActivity == null) {
            return;
        }

        Intent intent = new Intent(mActivity, GamePhotosVideoActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT", model);
        Bundle b = ActivityOptionsCompat.makeCustomAnimation(mActivity, R.anim.fade_in, R.anim.fade_out).toBundle();
        ActivityCompat.startActivity(mActivity, intent, b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_game_photos_video);
        ButterKnife.bind(this);
        hideDivider();

        // Registration happens before the adapter builds any tab views, so a count event can
        // arrive before getTabView has set the static references.
        BusProvider.getBus().register(this);

        subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setTitle(R.string.game_photos_and_video);
            supportActionBar.setIcon(R.drawable.transparent);
        }

        // The subject read from the intent is handed to the adapter, which passes it to each page
        // fragment it creates.
        pagerAdapter = new GamePagerAdapter(getSupportFragmentManager(), this, subject);
        mViewPager.setAdapter(pagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        // All three callbacks have empty bodies, so only the order of calls matters here.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }

        };
        mPagerSlidingTabStrip.setOnPageChangeListener(pageChangeListener);
        // The call is queued on the strip and runs once the current work on the main thread,
        // including onCreate, has finished.
        mPagerSlidingTabStrip.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(0);
            }
        });
    }

    /**
     * Type 5121 carries the photo count and type 5122 the video count. A missing key reads as 0,
     * and a count of 0 or less leaves the title that getTabView set. For example, a 5121 event
     * with game_photo_count 12 formats game_review_tab_photos with 12 and writes it into the
     * photos tab title. Nothing changes if that title view has already been collected.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 5121) {
            Bundle bundle = event.extras;
            if (bundle != null) {
                int photoCount = bundle.getInt("game_photo_count");
                if (photoCount > 0) {
                    TextView textView = photoCountView.get();
                    if (textView != null) {
                        textView.setText(getString(R.string.game_review_tab_photos, photoCount));
                    }
                }
            }
        } else if (event.type == 5122) {
            Bundle bundle = event.extras;
            if (bundle != null) {
                int videoCount = bundle.getInt("game_video_count");
                if (videoCount > 0) {
                    TextView textView = videoCountView.get();
                    if (textView != null) {
                        textView.setText(getString(R.string.game_review_tab_video, videoCount));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first means the bus no longer holds or calls this activity while it is
        // being torn down.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Serves exactly two pages. Position 1 is the video page and every other position is the
     * photos page, and getItem, getPageTitle and getTabView all follow this mapping.
     */
    static class GamePagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        LegacySubject subject;
        Context context;

        /**
         * Maps a page position to the fragment last instantiated there. The references are weak so
         * this map does not keep the fragments alive.
         */
        private SparseArrayCompat<WeakReference<BaseFragment>> fragmentRefs;

        public GamePagerAdapter(FragmentManager fm, Context context, LegacySubject subject) {
            super(fm);
            this.subject = subject;
            this.context = context;
            fragmentRefs = new SparseArrayCompat<>(2);
        }

        @Override
        public final Fragment getItem(int position) {
            if (position == 1) {
                return GameVideoFragment.newInstance(subject);
            }
            return GamePhotosFragment.newInstance(subject);
        }

        @Override
        @SuppressWarnings("unchecked")
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either the fragment the FragmentManager restored or a new one
            // from getItem. Both kinds are recorded under their position.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            this.fragmentRefs.put(position, new WeakReference(fragment));
            return fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            if (position == 1) {
                return context.getString(R.string.game_review_tab_video_detail);
            } else {
                return context.getString(R.string.game_review_tab_photos_detail);
            }
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final View getTabView(int pos) {
            // The view is inflated with no parent, and the tab strip attaches it later. Its title
            // starts as the detail string from getPageTitle.
            View view = LayoutInflater.from(this.context).inflate(R.layout.common_tab_item_layout, null);
            final TextView titleTextView = view.findViewById(R.id.title);
            titleTextView.setText(getPageTitle(pos));
            if (pos == 0) {
                photoCountView = new WeakReference<>(titleTextView);
            } else {
                videoCountView = new WeakReference<>(titleTextView);
            }
            return view;

        }
    }
}
