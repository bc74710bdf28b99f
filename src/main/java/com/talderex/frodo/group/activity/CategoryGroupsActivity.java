/*
 * Shows groups sorted by category. It fetches the available category tags, then builds one pager
 * page per tag with a tab strip above it, or shows an empty view if the list is empty or the
 * request fails. The shared `categories` list feeds the adapter, the tab titles, page tracking and
 * the expanded grid, all by index. `currentCategory` holds the selected tag across the page
 * listener and grid clicks. A "more" button switches between the scrolling tab strip and a flow
 * layout of every tag, and `collapsed` records which one is showing.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.CategoryGroupsFragment;
import com.talderex.frodo.group.model.AvailableCategoryTags;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CategoryGroupsActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    FrameLayout mTabLayout;
    @BindView(R.id.toolbar)
    TitleCenterToolbar mToolbar;
    @BindView(R.id.group_view_pager)
    HackViewPager mViewPager;
    @BindView(R.id.group_tab_strip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.category_more)
    FrameLayout mCategoryMore;
    @BindView(R.id.category_more_icon)
    ImageView mCategoryMoreIcon;
    @BindView(R.id.category_more_divider)
    View mCategoryMoreDivider;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.all_categories)
    FlowLayout mAllCategories;
    @BindView(R.id.all_categories_layout)
    LinearLayout mAllCategoriesLayout;

    /**
     * True while the tab strip is visible and the full-category grid is hidden; the "more" button
     * and grid item clicks flip it.
     */
    boolean collapsed = true;
    GroupPageAdapter pagerAdapter;
    /**
     * Name of the selected tag: first taken from the page URI's "name" parameter or the first tag,
     * then updated on page selection and grid clicks, and used to highlight the matching grid
     * item.
     */
    String currentCategory;
    ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Does nothing for a null activity; the fixed page URI has no "name" query parameter, so the
     * first loaded tag ends up selected.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, CategoryGroupsActivity.class);
        intent.putExtra("page_uri", "douban://talderex.com/group/category_groups");
        activity.startActivity(intent);
    }

    /**
     * The given URI's "name" query parameter picks the initial tab, but only if it exactly matches
     * one of the loaded tags.
     */
    public static void startWithUri(Activity activity, String pageUri) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, CategoryGroupsActivity.class);
        intent.putExtra("page_uri", pageUri);
        activity.startActivity(intent);
    }

    /**
     * Tags from the last successful load, appended with addAll; a tag's index here is its pager
     * position and its index in the grid.
     */
    public ArrayList<String> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_groups);
        ButterKnife.bind(this);
        // Views are already bound at this point, so the request callbacks can safely touch the
        // bound fields whenever they arrive.
        loadCategoryTags();
        setSupportActionBar(mToolBar);
        mToolbar.setCenterTitleEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
            getSupportActionBar().setTitle(Res.getStringById(R.string.classified_group_title));
        }
        hideDivider();
        mToolbar.setTitle(Res.getStringById(R.string.classified_group_title));
        // The toolbar's navigation (up) icon simply closes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the tag request, attaches success and error listeners, and submits it through the
     * shared FrodoApi instance; the empty view's retry action also calls it again.
     */
    public final void loadCategoryTags() {
        HttpRequest.Builder<AvailableCategoryTags> builder = GroupApi.availableCategoryTags();
        builder.listener = new Listener<AvailableCategoryTags>() {
            @Override
            public void onSuccess(AvailableCategoryTags availableCategoryTags) {
                // Drops the response if the activity is already closing, so no views are updated
                // on a screen that is going away.
                if (isFinishing()) {
                    return;
                }

                // Only a non-null response with at least one tag builds the pager; a null
                // response, a null list or an empty list all fall through to the empty view.
                if (availableCategoryTags != null && availableCategoryTags.tags != null && availableCategoryTags.tags.size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    mTabLayout.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    categories.addAll(availableCategoryTags.tags);
                    Uri uri = Uri.parse(mPageUri);
                    String name = uri.getQueryParameter("name");
                    // Example: a page URI ending in "?name=X" where X is a loaded tag selects X; a
                    // missing name or an unknown tag selects categories.get(0).
                    if (!TextUtils.isEmpty(name) && categories.indexOf(name) != -1) {
                        currentCategory = name;
                    } else {
                        currentCategory = categories.get(0);
                    }
                    pagerAdapter = new GroupPageAdapter(getSupportFragmentManager(),
                            CategoryGroupsActivity.this);
                    mViewPager.setAdapter(pagerAdapter);
                    // Keeps every page's fragment alive instead of recreating it on swipe; with 5
                    // tags the limit is 4.
                    mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
                    mViewPager.setPagingEnabled(true);
                    mViewPager.setAnimateSwitch(false);
                    mTabStrip.setViewPager(mViewPager);

                    // Registered on the tab strip, which passes the pager's events on to it, so
                    // tab taps and swipes both reach it.
                    pageChangeListener = new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            try {
                                // Records the page view with the tag URL-encoded as UTF-8; for
                                // example, a tag "a b" is encoded as "a+b".
                                PageFlowStats.trackPage("douban://talderex.com/recommend_groups/tag/" +
                                        URLEncoder.encode(categories.get(position), "utf-8"));
                            }  catch (UnsupportedEncodingException e) {
                                // utf-8 is always supported
                            }
                            // Keeps currentCategory in step with swipes and tab taps; getPageTitle
                            // returns the tag at that position.
                            currentCategory = pagerAdapter.getPageTitle(position).toString();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    };
                    mTabStrip.setOnPageChangeListener(pageChangeListener);
                    // Posted to the strip's message queue so the initial selection runs after the
                    // strip and pager have been set up.
                    mTabStrip.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(currentCategory)) {
                                pageChangeListener.onPageSelected(0);
                            } else {
                                int index = categories.indexOf(currentCategory);
                                mViewPager.setCurrentItem(index);
                            }
                        }
                    });

                    // Spacing in the flow grid is given in dp and converted to pixels for the
                    // current screen density.
                    mAllCategories.setChildSpacing(UIUtils.dp2px(CategoryGroupsActivity.this, 25.0F));
                    mAllCategories.setRowSpacing(UIUtils.dp2px(CategoryGroupsActivity.this, 4.0F));
                    mCategoryMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Expanding hides the strip, shows the grid and inflates one view per
                            // tag, highlighting the selected one. The grid is rebuilt from scratch
                            // each time because collapsing removes all of its views.
                            if (collapsed) {
                                mTabStrip.setVisibility(View.GONE);
                                mAllCategoriesLayout.setVisibility(View.VISIBLE);
                                for (String category : categories) {
                                    View categoryView = LayoutInflater.from(CategoryGroupsActivity.this).
                                            inflate(R.layout.item_list_category_groups_tab, null);
                                    TextView tabName = (TextView) categoryView.findViewById(R.id.tab_name);
                                    View underline = categoryView.findViewById(R.id.underline);
                                    tabName.setText(category);
                                    if (TextUtils.equals(currentCategory, category)) {
                                        underline.setVisibility(View.VISIBLE);
                                        tabName.setTextColor(Res.getColor(R.color.common_tab_select_color));
                                    } else {
                                        tabName.setTextColor(Res.getColor(R.color.common_tab_default_color));
                                        underline.setVisibility(View.GONE);
                                    }

                                    // The tag name is stored on the view, so the shared click
                                    // handler can tell which category was tapped.
                                    categoryView.setTag(category);
                                    categoryView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            String categoryTag = (String) v.getTag();
                                            // Tapping the tag that is already selected only
                                            // collapses the grid and leaves the pager where it is.
                                            if (TextUtils.equals(categoryTag, currentCategory)) {
                                                mTabStrip.setVisibility(View.VISIBLE);
                                                mAllCategoriesLayout.setVisibility(View.GONE);
                                                mAllCategories.removeAllViews();
                                                mViewPager.setPagingEnabled(true);
                                                collapsed = true;
                                                mCategoryMoreIcon.setBackgroundResource(R.drawable.ic_expand_more_xs_gray28);
                                                mCategoryMoreDivider.setVisibility(View.VISIBLE);
                                                return;
                                            }

                                            // Any other tag collapses the grid and moves the pager
                                            // to that tag's index. setCurrentItem also fires the
                                            // page listener, which sets currentCategory to the
                                            // same value.
                                            int index = categories.indexOf(categoryTag);

                                            mTabStrip.setVisibility(View.VISIBLE);
                                            mAllCategoriesLayout.setVisibility(View.GONE);
                                            mAllCategories.removeAllViews();
                                            mViewPager.setPagingEnabled(true);
                                            collapsed = true;
                                            mViewPager.setCurrentItem(index);
                                            currentCategory = categoryTag;

                                            mCategoryMoreIcon.setBackgroundResource(R.drawable.ic_expand_more_xs_gray28);
                                        }
                                    });
                                    mAllCategories.addView(categoryView);
                                }

                                mCategoryMoreIcon.setBackgroundResource(R.drawable.ic_expand_less_xs_gray28);
                                // Swiping is turned off while the grid covers the tabs, so the
                                // page behind it cannot change unseen.
                                mViewPager.setPagingEnabled(false);
                                collapsed = false;
                                mCategoryMoreDivider.setVisibility(View.GONE);
                            } else {
                                // Pressing the button again collapses the grid, the reverse of the
                                // expand branch.
                                mCategoryMoreIcon.setBackgroundResource(R.drawable.ic_expand_more_xs_gray28);
                                mTabStrip.setVisibility(View.VISIBLE);
                                mAllCategoriesLayout.setVisibility(View.GONE);
                                mAllCategories.removeAllViews();
                                mViewPager.setPagingEnabled(true);
                                collapsed = true;
                                mCategoryMoreDivider.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                } else {
                    // No tags: only the empty view is shown, and the tab area and pager are
                    // hidden.
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.imageResId = R.string.available_category_tags_is_empty;
                    mTabLayout.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                }
            }
        };

        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (CategoryGroupsActivity.this.isFinishing()) {
                    return false;
                }

                mEmptyView.setVisibility(View.VISIBLE);
                // The empty view shows the error text, and its action re-runs the whole tag load.
                mEmptyView.setActionTitle(error.errString, new EmptyView.OnEmptyActionListener() {
                    @Override
                    public void onActionClick() {
                        loadCategoryTags();
                    }
                });
                return false;
            }
        };

        HttpRequest availableCategoryTags = builder.build();
        FrodoApi.getInstance().submit(availableCategoryTags);
    }

    /**
     * Pager adapter that reads the enclosing activity's categories list directly, creating one
     * CategoryGroupsFragment per tag. It also supplies a custom view for each tab in the strip.
     */
    class GroupPageAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        private Context context;
        /**
         * Holds the tag passed to the most recent getItem call.
         */
        private String category;

        public GroupPageAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions fall back to the first tag. The adapter is only created after
            // at least one tag has loaded, so index 0 exists.
            if (position < 0 || categories.size() <= position) {
                category = categories.get(0);
            } else {
                category = categories.get(position);
            }

            return CategoryGroupsFragment.newInstance(category);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < 0 || categories.size() <= position) {
                position = 0;
            }
            return categories.get(position);
        }

        /**
         * Inflates a fresh tab view for each position, titled with that position's tag.
         */
        @Override
        public View getTabView(int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.classified_group_layout, null);
            TextView titleView = (TextView) view.findViewById(R.id.title);

            titleView.setText(getPageTitle(position));
            return view;
        }
    }
}
