/*
 * Lets the user pick a location from two pages, a China page and an abroad page, shown in a
 * ViewPager under a tab strip, and returns the pick to the caller. Typing in the search view
 * filters the adapter of the page on screen. Tapping search slides the toolbar and tab strip up
 * out of view while fading a dark cover in, and collapseSearch reverses this. The searchState and
 * animating fields decide when a transition may start, and toolbarHeight and tabAreaHeight,
 * measured on the first pre-draw, are the margins the animations move between. A location with
 * children opens SecondLevelCityListActivity with request code 0, and its result is passed back
 * the same way as a direct pick.
 */
package com.talderex.frodo.baseproject.location;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.location.model.FullLocation;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.LocationSearchView;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.utils.BusProvider;
import com.umeng.analytics.MobclickAgent;

public class CityListActivity extends BaseActivity implements OnClickLocationItem, LocationSearchView.SearchCallback {

    static final int REQUEST_CODE = 104;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip mTab;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.city_search_view)
    LocationSearchView mSearchView;
    @BindView(R.id.dark_cover)
    View mDarkCover;

    /**
     * Starts as TAB and becomes SEARCHING only when the expand animation ends; it goes back to TAB
     * when the collapse animation ends.
     */
    int searchState = TAB;
    private static final int SEARCHING = 1;
    private static final int TAB = 2;
    private CityViewPagerAdapter pagerAdapter;
    /**
     * Set once in the pre-draw listener to the toolbar height minus its top padding, plus the
     * divider height. It is the tab strip's resting top margin and the distance the toolbar slides
     * up.
     */
    int toolbarHeight;
    /**
     * Tab strip height plus divider height; while searching, the tab strip's top margin is the
     * negative of this, which lifts it fully above the top of its parent.
     */
    int tabAreaHeight;
    /**
     * True from the start to the end of either animation set; onSearchClick and onBackPressed
     * check it before starting a transition.
     */
    boolean animating;
    /**
     * Index 0 holds the China page and index 1 the abroad page. The adapter overwrites each entry
     * with the instance it actually attaches, which may be a restored fragment rather than the one
     * created in onCreate.
     */
    Fragment[] fragments = new Fragment[2];
    private int animationDuration;
    private int translucentColor;
    private int transparentColor;

    /**
     * The picked Location comes back in the result intent under the "location" extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CityListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_city_list);
        // Binding must follow setting the layout, so that the @BindView ids can be found.
        ButterKnife.bind(this);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
            bar.setTitle(R.string.location_title);
            bar.setIcon(R.drawable.transparent);
        }

        // The fragments are created before the adapter, so getItem can return them on the pager's
        // first layout.
        fragments[0] = ChinaLocationFragment.newInstance();
        fragments[1] = AbroadLocationFragment.newInstance();

        pagerAdapter = new CityViewPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mTab.setViewPager(mViewPager);

        mSearchView.setupViews();
        mSearchView.setSearchInterface(this);

        mSearchView.getSearchInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cover stays visible only in search mode with an empty query; any typed text,
                // or being in tab mode, hides it.
                if (TextUtils.isEmpty(s) && searchState == SEARCHING) {
                    mDarkCover.setVisibility(View.VISIBLE);
                } else {
                    mDarkCover.setVisibility(View.GONE);
                }
                // The pager position indexes the array directly, so positions 0 and 1 must match
                // the array order.
                Fragment fragment = fragments[mViewPager.getCurrentItem()];
                if (fragment instanceof ChinaLocationFragment) {
                    ChinaLocationFragment chinaFragment = (ChinaLocationFragment) fragment;
                    String text = s.toString();
                    if (chinaFragment.cityAdapter != null) {
                        ChinaCityListAdapter adapter = chinaFragment.cityAdapter;
                        // Non-empty text turns cityOnlyMode on and empty text turns it off. The
                        // list is redrawn at once, then filtered, with the fragment passed as the
                        // filter listener.
                        adapter.cityOnlyMode = !TextUtils.isEmpty(text);
                        adapter.notifyDataSetChanged();
                        adapter.getFilter().filter(text, chinaFragment);
                    }
                }

                if (fragment instanceof AbroadLocationFragment) {
                    AbroadLocationFragment abroadFragment = (AbroadLocationFragment) fragment;
                    String text = s.toString();
                    if (abroadFragment.cityAdapter != null) {
                        // The abroad page is filtered the same way, with no mode switch.
                        abroadFragment.cityAdapter.getFilter().filter(text, abroadFragment);
                    }
                }
            }
        });

        Resources res = getResources();
        // The system medium animation time is shared by the expand and collapse sets.
        animationDuration = res.getInteger(android.R.integer.config_mediumAnimTime);
        translucentColor = res.getColor(R.color.translucence);
        transparentColor = res.getColor(R.color.transparent);

        mDarkCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseSearch();
            }
        });
        // The cover takes taps only after the expand animation ends, and collapse disables them
        // again when it starts.
        mDarkCover.setClickable(false);

        // Heights are zero before layout, so they are read in the first pre-draw pass.
        final ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // For example, a 168px toolbar with 48px top padding and a 2px divider gives 122.
                toolbarHeight = mToolBar.getHeight()  - mToolBar.getPaddingTop() + mDivider.getHeight();
                // For example, a 96px tab strip with that 2px divider gives 98.
                tabAreaHeight = mTab.getHeight() + mDivider.getHeight();
                // Place the tab strip below the toolbar.
                ViewGroup.MarginLayoutParams tabLP = ((ViewGroup.MarginLayoutParams) mTab.getLayoutParams());
                tabLP.topMargin = toolbarHeight;
                mTab.setLayoutParams(tabLP);

                // The observer is fetched again because the one captured earlier can stop being
                // alive after a layout. Removing the listener means the measurement runs once, and
                // returning false skips this frame so that it redraws with the new margin.
                ViewTreeObserver view = getWindow().getDecorView().getViewTreeObserver();
                view.removeOnPreDrawListener(this);
                getWindow().getDecorView().invalidate();
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // Page tracking starts here and is ended in onPause.
        MobclickAgent.onPageStart(CityListActivity.class.getSimpleName());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(CityListActivity.class.getSimpleName());
        super.onPause();
    }

    @Override
    public final void onSearchClick() {
        // The tap is ignored unless the screen is in tab mode and idle, so repeated taps during
        // the slide do nothing.
        if (searchState == TAB && !animating) {
            // The tab strip margin goes from toolbarHeight to -tabAreaHeight; with the numbers
            // above, that is 122 down to -98, from just under the toolbar to fully above the top.
            ValueAnimator tabAnimation = ValueAnimator.ofInt(toolbarHeight, -tabAreaHeight);
            tabAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translationY = (int) (animation.getAnimatedValue());
                    ViewGroup.MarginLayoutParams tabAreaLayoutParams =
                            ((ViewGroup.MarginLayoutParams) mTab.getLayoutParams());
                    tabAreaLayoutParams.topMargin = translationY;
                    mTab.setLayoutParams(tabAreaLayoutParams);
                }
            });

            // The toolbar margin goes from 0 to -toolbarHeight, so the toolbar slides up by the
            // same distance the tab strip first sat below the top.
            ValueAnimator toolbarAnimation = ValueAnimator.ofInt(0, - toolbarHeight);
            toolbarAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translationY = (int) (animation.getAnimatedValue());
                    ViewGroup.MarginLayoutParams toolbarLayoutParams =
                            ((ViewGroup.MarginLayoutParams) mToolBar.getLayoutParams());
                    toolbarLayoutParams.topMargin = translationY;
                    mToolBar.setLayoutParams(toolbarLayoutParams);
                }
            });

            ValueAnimator coverAnimation = new ValueAnimator();
            coverAnimation.setIntValues(transparentColor, translucentColor);
            // ArgbEvaluator blends each color channel separately; without it the packed ints would
            // be interpolated as plain numbers.
            coverAnimation.setEvaluator(new ArgbEvaluator());
            coverAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int color = (int) animation.getAnimatedValue();
                    mDarkCover.setBackgroundColor(color);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            // All three animations share one duration, so the tabs, toolbar and cover move in
            // step.
            animatorSet.playTogether(tabAnimation, toolbarAnimation, coverAnimation);
            animatorSet.setDuration(animationDuration);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The cover is made visible at the start so that its fade-in can be seen.
                    mDarkCover.setVisibility(View.VISIBLE);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationStart(animation);
                    // Only after the animation ends does a cover tap or a back press lead to
                    // collapseSearch.
                    mDarkCover.setClickable(true);
                    searchState = SEARCHING;
                    animating = false;
                }
            });
            animatorSet.start();
        }

    }

    @Override
    public final void onLocationClick(Location location) {
        // A FullLocation with a non-empty children list opens the second-level list with request
        // code 0, which onActivityResult handles. Anything else, including a plain Location,
        // finishes now.
        if (location instanceof FullLocation) {
            FullLocation fullLocation = (FullLocation) location;
            if (fullLocation.children != null && fullLocation.children.size() != 0) {
                SecondLevelCityListActivity.start(0, this, fullLocation.children);
            } else {
                finishWithLocation(location);
            }
        } else {
            finishWithLocation(location);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the second-level list with RESULT_OK are handled. The chosen location
        // is posted on the bus and passed on to this activity's caller in the same intent.
        if (resultCode == RESULT_OK && requestCode == 0) {
            Location location = data.getParcelableExtra("location");
            postLocationEvent(location);
            data.putExtra("location", location);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Posts the pick on the bus first, then returns it under "location" with RESULT_OK and closes
     * the activity.
     */
    private void finishWithLocation(Location location){
        postLocationEvent(location);
        Intent intent = new Intent();
        intent.putExtra("location", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Wraps the location in a Bundle under "location" and posts it on the shared bus with a fixed
     * event code.
     */
    private static void postLocationEvent(Location location) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("location", location);
        BusProvider.getBus().post(new BusProvider.BusEvent(1058, bundle));
    }

    /**
     * Mirrors onSearchClick: the tab strip margin goes from -tabAreaHeight back to toolbarHeight,
     * and the toolbar margin goes from -toolbarHeight to 0. It is called from a cover tap and from
     * a back press.
     */
    final void collapseSearch() {
        ValueAnimator tabAnimation = ValueAnimator.ofInt(-tabAreaHeight, toolbarHeight);
        tabAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationY = (int) (animation.getAnimatedValue());
                ViewGroup.MarginLayoutParams tabAreaLayoutParams =
                        ((ViewGroup.MarginLayoutParams) mTab.getLayoutParams());
                tabAreaLayoutParams.topMargin = translationY;
                mTab.setLayoutParams(tabAreaLayoutParams);
            }
        });

        ValueAnimator toolbarAnimation = ValueAnimator.ofInt(- toolbarHeight, 0);
        toolbarAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationY = (int) (animation.getAnimatedValue());
                ViewGroup.MarginLayoutParams toolbarLayoutParams =
                        ((ViewGroup.MarginLayoutParams) mToolBar.getLayoutParams());
                toolbarLayoutParams.topMargin = translationY;
                mToolBar.setLayoutParams(toolbarLayoutParams);
            }
        });

        ValueAnimator coverAnimation = new ValueAnimator();
        coverAnimation.setIntValues(translucentColor, transparentColor);
        coverAnimation.setEvaluator(new ArgbEvaluator());
        coverAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                mDarkCover.setBackgroundColor(color);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tabAnimation, toolbarAnimation);
        // The cover fade is added only if the cover is visible; once text has been typed the cover
        // is already gone, so only the bars move.
        if (mDarkCover.getVisibility() == View.VISIBLE) {
            animatorSet.playTogether(coverAnimation);
        }
        animatorSet.setDuration(animationDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Cover taps are disabled and the keyboard is hidden when the animation starts, so
                // another tap on the cover cannot start a second collapse.
                mDarkCover.setClickable(false);
                Utils.hideSoftInput(mSearchView.getSearchInput());
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end the cover is hidden, the mode goes back to TAB and the query is
                // cleared. Clearing fires the text watcher, which keeps the cover hidden in tab
                // mode and refilters with empty text.
                mDarkCover.setVisibility(View.GONE);
                searchState = TAB;
                mSearchView.getSearchInput().setText("");
                animating = false;
            }
        });
        animatorSet.start();
    }

    @Override
    public void onBackPressed() {
        // When search mode is open and idle, back closes it. In any other case, including during
        // an animation, normal back handling runs.
        if (searchState == SEARCHING && !animating) {
            collapseSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Serves the two fixed pages from fragments and gives the tab strip a custom view for each
     * tab.
     */
    class CityViewPagerAdapter extends FragmentStatePagerAdapter implements
            PagerSlidingTabStrip.ViewTabProvider {
        
        public CityViewPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public final Fragment getItem(int position) {
            // Positions past 1 get null; getCount keeps the pager from asking for them.
            if (position > 1) {
                return null;
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state without calling
            // getItem, so the array is updated to the instance that is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Position 0 gets the China title, and every other position gets the abroad title.
            if (position == 0) {
                return getString(R.string.location_in_china);
            } else {
                return getString(R.string.location_in_board);
            }
        }

        // Builds the tab view shown in the tab strip.
        @Override
        public final View getTabView(int position) {
            // The view is inflated without a parent, so the root's layout attributes are not
            // applied here.
            View v = LayoutInflater.from(CityListActivity.this).inflate(
                    R.layout.common_tab_item_layout, null);
            TextView title = (TextView)v.findViewById(R.id.title);
            title.setText(getPageTitle(position));
            return v;
        }
    }
}
