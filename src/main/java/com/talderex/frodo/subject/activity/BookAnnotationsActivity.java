/*
 * Shows a book's annotations in three tabs, one per sort order. Each tab is a
 * BookAnnotationsFragment built from the subject URI and the SORT_TYPES entry at the same index.
 * The URI comes from the launch intent or, after recreation, from saved state. An empty URI
 * finishes the activity; otherwise its last path segment becomes subjectId, used for tracking and
 * for opening the editor. Each page selection recolors the tabs and sends a tracking event, and
 * the options menu offers a write action that requires login.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.BookAnnotationsFragment;
import com.talderex.frodo.subject.newrichedit.BookAnnoEditorActivity;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BookAnnotationsActivity extends BaseActivity {
    private String subjectUri, subjectId;

    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @BindView(R.id.pager_sliding_tab_strip)
    public PagerSlidingTabStrip mPagerSlidingTabStrip;

    MenuItem writeMenuItem;
    BookAnnotationPagerAdapter pagerAdapter;
    ViewPager.OnPageChangeListener pageChangeListener;

    private BookAnnotationsFragment currentFragment;
    /**
     * Index order matches the tab titles: 0 is rank (hot), 1 is page and 2 is time. onPageSelected
     * and getItem index it by page position, so it needs at least getCount entries.
     */
    public static String[] SORT_TYPES= {"rank", "page", "time"};

    /**
     * Both extras carry the same URI, and onCreate reads only subject_uri.
     */
    public static void start(Activity activity, String subjectUri) {
        Intent intent = new Intent(activity, BookAnnotationsActivity.class);
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("page_uri", subjectUri);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeCustomAnimation(activity,
                R.anim.fade_in, R.anim.fade_out).toBundle());
    }

    /**
     * With a startIntent, both activities launch together with startIntent underneath, so leaving
     * the annotations returns to it. A null startIntent falls back to start.
     */
    public static void startWithIntent(Activity activity, String subjectUri, Intent startIntent) {

        if (startIntent == null) {
            start(activity, subjectUri);
            return;
        }
        Intent intent = new Intent(activity, BookAnnotationsActivity.class);
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("page_uri", subjectUri);
        ActivityCompat.startActivities(activity, new Intent[]{startIntent, intent}, ActivityOptionsCompat
                .makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewLayoutResource(R.layout.activity_subject_reviews);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy. It runs before the empty-URI check, so even an
        // activity that finishes at once is registered.
        BusProvider.getInstance().register(this);
        // A fresh launch reads the URI from the intent, and a recreated activity reads the copy
        // stored by onSaveInstanceState.
        if (savedInstanceState == null) {
            subjectUri = getIntent().getStringExtra("subject_uri");

        } else {
            subjectUri = savedInstanceState.getString("subject_uri");
        }

        if (TextUtils.isEmpty(subjectUri)) {
            finish();
        } else {
            // For example, a URI whose path ends in /book/123 gives subjectId 123.
            subjectId = Uri.parse(subjectUri).getLastPathSegment();
            //init tool bar
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setIcon(R.drawable.transparent);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                setTitle(getString(R.string.book_annotation_title));
            }

            //init viewpager and tabstrip
            pagerAdapter = new BookAnnotationPagerAdapter(getSupportFragmentManager(), this);
            mViewPager.setAdapter(pagerAdapter);
            mPagerSlidingTabStrip.setViewPager(mViewPager);
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    //track
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("subject_id", subjectId);
                        // The page position picks the sort name, so selecting the second tab
                        // tracks rank as page.
                        jsonObject.put("rank", SORT_TYPES[position]);
                        Tracker.trackEvent(BookAnnotationsActivity.this, "click_annotation_rank", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Recolors every tab so that only the selected one uses the selected color.
                    // The tab views come from getTabView and must contain R.id.title.
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        TextView textView = (TextView) mPagerSlidingTabStrip.getTabAt(i).findViewById(R.id.title);
                        if (i == position) {
                            textView.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            mPagerSlidingTabStrip.setOnPageChangeListener(pageChangeListener);
            // ViewPager sends no selection callback for the initial page. This single call colors
            // the current tab and sends one tracking event. It is posted so it runs after the tab
            // strip has built its tab views.
            mPagerSlidingTabStrip.post(new Runnable() {
                @Override
                public void run() {
                    pageChangeListener.onPageSelected(mViewPager.getCurrentItem());
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.write_annotation, menu);
        writeMenuItem = menu.findItem(R.id.write);
        LinearLayout layout = (LinearLayout) writeMenuItem.getActionView();
        TextView tv = (TextView) layout.findViewById(R.id.menu_item);
        tv.setText(R.string.book_write_book_annotation);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login and the editor is not opened.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(BookAnnotationsActivity.this, "annotation");
                    return;
                }
                BookAnnoEditorActivity.startNew(BookAnnotationsActivity.this, subjectId);
            }

        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // writeMenuItem is assigned in onCreateOptionsMenu, which runs before this. The write
        // action is hidden when no subject id was parsed.
        writeMenuItem.setVisible(!TextUtils.isEmpty(subjectId));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("subject_uri", subjectUri);
    }

    @Override
    public String getActivityUri() {
        // For a subjectUri u, the result is u followed by /annotations.
        return subjectUri + "/annotations";
    }

    /**
     * Has no body, so posted events cause no action.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private class BookAnnotationPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip
            .ViewTabProvider {
        Context context;
        /**
         * Weak references per position give lookups the live fragments without keeping those
         * fragments from being collected.
         */
        private SparseArrayCompat<WeakReference<BaseFragment>> fragmentRefs;

        public BookAnnotationPagerAdapter(FragmentManager fm, Context c) {
            super(fm);
            context = c;
            fragmentRefs = new SparseArrayCompat<>(3);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment for the page's sort type, and currentFragment
            // records the one built most recently.
            BookAnnotationsFragment fragment = BookAnnotationsFragment.newInstance(subjectUri, SORT_TYPES[position]);
            currentFragment = fragment;
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment f = (BaseFragment) super.instantiateItem(container, position);
            fragmentRefs.put(position, new WeakReference<>(f));
            return f;
        }

        /**
         * Without a call to super, FragmentStatePagerAdapter never removes fragments that leave
         * the offscreen range, so each of the three pages stays once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // Fixed at three, and it must match SORT_TYPES and the cases in getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tabName = null;
            switch (position) {
                case 0:
                    tabName = context.getString(R.string.tab_book_annotation_hot);
                    break;
                case 1:
                    tabName = context.getString(R.string.tab_book_annotation_page);
                    break;
                case 2:
                    tabName = context.getString(R.string.tab_book_annotation_time);
                    break;
                // Positions outside 0 to 2 fall back to the hot title.
                default:
                    tabName = context.getString(R.string.tab_book_annotation_hot);
                    break;
            }
            return tabName;
        }

        @Override
        public final View getTabView(int index) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The title view set here is the one onPageSelected later recolors by R.id.title.
            View v = inflater.inflate(R.layout.common_tab_item_layout, null);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(getPageTitle(index));
            return v;
        }
    }
}
