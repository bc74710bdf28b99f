/*
 * Shows a subject's reviews in a tabbed pager sorted by hot, latest and, when logged in, friends.
 * Each page is a SubjectReviewsFragment built from the subject URI and a sort type. The subject
 * URI, type and title come from the intent or from saved state; a missing title is fetched and
 * then shown through updateTitle. Whether the user may post a review is fetched in onPostCreate
 * and again on certain bus events. The result is stored in reviewValid for pages made later and
 * pushed to every added review fragment. Bus registration spans onCreate to onDestroy.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.SubjectReviewsFragment;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.PostReviewValid;
import com.talderex.frodo.subject.util.ReviewUtils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectReviewsActivity extends BaseActivity {
    /**
     * Indexed by pager position, so position 2, "friend", exists only while getCount returns 3.
     */
    public static String[] sortTypes = { "hot", "latest", "friend" };
    /**
     * Tracking names parallel sortTypes by position; position 1 sorts by "latest" but is tracked
     * as "new".
     */
    public static String[] trackFilterNames = { "hot", "new", "friends" };

    @BindView(R.id.tab_strip)
    public PagerSlidingTabStrip mPagerSlidingTabStrip;
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;
    private String subjectUri;
    private String subjectType;

    SubjectReviewsPagerAdapter pagerAdapter;
    ViewPager.OnPageChangeListener pageChangeListener;
    private PostReviewValid reviewValid;
    String subjectTitle;

    /**
     * Without finishIntent, only this screen is launched. With one, both are started as a stack
     * with this screen on top, so Back leads to finishIntent's screen; that path also sets
     * page_uri.
     */
    public static void start(Activity context, String uri, Intent finishIntent) {
        if (finishIntent == null) {
            Intent intent = new Intent(context, SubjectReviewsActivity.class);
            intent.putExtra("subject_uri", uri);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, SubjectReviewsActivity.class);
            intent.putExtra("subject_uri", uri);
            intent.putExtra("page_uri", uri);
            context.startActivities(new Intent[] { finishIntent, intent });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_subject_reviews);
        ButterKnife.bind(this);

        BusProvider.getBus().register(this);

        // A recreated activity takes its values from the bundle written in onSaveInstanceState;
        // the intent is read only on first creation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            subjectType = intent.getStringExtra("com.talderex.frodo.SUBJECT_TYPE");
            subjectUri = intent.getStringExtra("subject_uri");
            subjectTitle = intent.getStringExtra("com.talderex.frodo.SUBJECT_TITLE");
        } else {
            subjectType = savedInstanceState.getString("com.talderex.frodo.SUBJECT_TYPE");
            subjectUri = savedInstanceState.getString("subject_uri");
            subjectTitle = savedInstanceState.getString("com.talderex.frodo.SUBJECT_TITLE");
        }

        // A subject URI is needed for the title request, the review fragments and the spare URI,
        // so without one the screen closes at once.
        if (TextUtils.isEmpty(subjectUri)) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(subjectTitle) && !TextUtils.isEmpty(subjectUri)) {
            // The subject is looked up by the URI's path, and the reply only supplies the title.
            // Tagging the request with this activity ties it to this screen.
            HttpRequest.Builder builder = SubjectApi.getSubjectWithLocation(Uri.parse(subjectUri).getPath());
            builder.listener = new Listener<LegacySubject>() {
                @Override
                public void onSuccess(LegacySubject result) {
                    if (isFinishing()) {
                        return;
                    }
                    subjectTitle = result.title;
                    updateTitle();
                }
            };
            builder.tag = this;
            builder.submit();
        }

        // Filled in after the title request is submitted but before that request can call
        // updateTitle.
        if (subjectType == null) {
            subjectType = "review";
        }

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setIcon(R.drawable.transparent);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            updateTitle();
        }

        pagerAdapter = new SubjectReviewsPagerAdapter(getSupportFragmentManager(), this);

        mViewPager.setAdapter(pagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // Each page selection logs the matching trackFilterNames entry; position must stay below 3
        // to index it.
        mPagerSlidingTabStrip.setOnPageChangeListener(
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        try {
                            JSONObject trackJson = new JSONObject();
                            trackJson.put("filter", trackFilterNames[position]);
                            Tracker.trackEvent(SubjectReviewsActivity.this,
                                    "click_subject_review_filter", trackJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );

        // A pager does not report its first page as selected, so the listener is called once by
        // hand for position 0 after the view queue runs.
        mPagerSlidingTabStrip.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(0);
            }
        });
    }

    /**
     * Sets a title built from the subject title and a review name derived from the URI and type,
     * and only when both are non-empty; otherwise the current title is kept.
     */
    final void updateTitle() {
        String reviewName = ReviewUtils.getReviewNameByPath(subjectUri, subjectType);
        if (!TextUtils.isEmpty(subjectTitle) && !TextUtils.isEmpty(reviewName)) {
            this.setTitle(getString(R.string.review_activity_title, subjectTitle,
                    reviewName));
        }
    }

    @Override
    public String getSpareActivityUri() {
        return Uri.parse(subjectUri).buildUpon()
                .appendPath("reviews")
                .build().toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys that onCreate reads from the bundle when the activity is recreated.
        outState.putString("com.talderex.frodo.SUBJECT_TYPE", subjectType);
        outState.putString("subject_uri", subjectUri);
        outState.putString("com.talderex.frodo.SUBJECT_TITLE", subjectTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has built the pager and made subjectUri available.
        fetchReviewValid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to the page shown, not to whichever fragment getItem created last.
        WeakReference<BaseFragment> shown = pagerAdapter.fragmentRefs.get(mViewPager.getCurrentItem());
        if (shown != null && shown.get() != null) {
            shown.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        // Type 1027 rebuilds the pager and the tab strip before the permission is fetched again.
        // getCount reads the login state again, so the tab count can move between 2 and 3 here.
        // Types 1062 and 1072 only fetch the permission again.
        if (event.type == 1027) {
            pagerAdapter.notifyDataSetChanged();
            mPagerSlidingTabStrip.notifyDataSetChanged();
            fetchReviewValid();
        } else if (event.type == 1062) {
            fetchReviewValid();
        } else if (event.type == 1072) {
            fetchReviewValid();
        }
    }

    /**
     * A logged-out user gets a refusal built locally with a "not logged in" message and no request
     * is made. Otherwise the server is asked, using the subject path. In both cases the value is
     * stored before it is dispatched, so getItem can hand it to pages created later.
     */
    private void fetchReviewValid() {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            reviewValid = new PostReviewValid(false, getResources().getString(R.string.error_review_post_not_login));
            dispatchReviewValid(reviewValid);
        } else {
            HttpRequest.Builder builder = SubjectApi.canPostReview(Uri.parse(subjectUri).getPath());
            builder.listener = new Listener<PostReviewValid>() {
                @Override
                public void onSuccess(PostReviewValid result) {
                    if (isFinishing()) {
                        return;
                    }
                    reviewValid = result;
                    dispatchReviewValid(reviewValid);
                }
            };
            builder.submit();
        }
    }

    @SuppressLint("RestrictedApi")
    private void dispatchReviewValid(PostReviewValid reviewValid) {
        // Only review fragments that are currently added get the value; others pick it up in
        // getItem when they are created.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment: fragments) {
            if (fragment instanceof SubjectReviewsFragment && fragment.isAdded()) {
                ((SubjectReviewsFragment) fragment).setPostReviewValid(reviewValid);
            }
        }
    }

    class SubjectReviewsPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        /**
         * Weak references to page fragments by position, filled in instantiateItem;
         * onActivityResult uses them to reach the visible page.
         */
        private SparseArrayCompat<WeakReference<BaseFragment>> fragmentRefs;
        Context context;

        public SubjectReviewsPagerAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            this.context = ctx;
            fragmentRefs = new SparseArrayCompat<WeakReference<BaseFragment>>(3);
        }

        @Override
        public Fragment getItem(int position) {
            SubjectReviewsFragment fragment = SubjectReviewsFragment.newInstance(subjectUri, sortTypes[position]);
            fragment.setPostReviewValid(reviewValid);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a new fragment from getItem or one the manager already holds,
            // so both kinds are recorded here.
            BaseFragment frg = (BaseFragment) super.instantiateItem(container, position);
            fragmentRefs.put(position, new WeakReference<BaseFragment>(frg));
            return frg;
        }

        @Override
        public int getCount() {
            // The friends tab, position 2, is offered only to logged-in users.
            if (FrodoAccountManager.getInstance().isLogin()) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions map 1 to latest and 2 to friends, and any other position, including 0, to
            // hot.
            switch (position) {
            case 1:
                return context.getString(R.string.tab_subject_latest);
            case 2:
                return context.getString(R.string.tab_subject_follow);
            default:
                return context.getString(R.string.tab_subject_hot);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public View getTabView(int position) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.common_tab_item_layout, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(getPageTitle(position));
            return view;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }
}
