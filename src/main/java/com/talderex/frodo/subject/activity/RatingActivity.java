/*
 * Hosts a tabbed pager where the user rates or marks a subject, or attends an event. onCreate
 * builds the tab list from the subject's type, whether an event can be attended and the requested
 * mark action. The pager adapter then creates one fragment per tab from that list. The fragments
 * report back through the callback methods here, which record tracking, post the result on the
 * bus, sometimes open a share screen and then close the activity. Clicks and pull-downs reported
 * by fragments collapse and restore the tab strip with a height animation.
 */
package com.talderex.frodo.subject.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.adapter.BaseCachedStatePagerAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.EventAttendFragment;
import com.talderex.frodo.subject.fragment.RatingEditFragment;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.MarkHelper;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.subject.view.FrodoTabLayout;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class RatingActivity extends BaseActivity implements RatingEditFragment.OnSubjectStatusCallback,
        RatingEditFragment.UserActionCallback {

    /**
     * Requested mark action; onCreate opens on the tab whose type equals it, and the value 3 also
     * changes which tabs an event gets.
     */
    protected int markAction;
    @BindView(R.id.tab_layout)
    FrodoTabLayout tabLayout;
    @BindView(R.id.view_pager)
    public HackViewPager viewPager;
    @BindView(R.id.toolbar)
    TitleCenterToolbar toolbar;

    /**
     * One entry per pager page, in page order; rebuilt on every onCreate rather than saved, and
     * read by the adapter for the count, titles and fragment types.
     */
    private ArrayList<ActionTabItem> tabItems = new ArrayList<>();
    private LegacySubject subject;
    private Interest interest;
    private String source;
    private boolean shareAfterRating;

    private RatingEditPagerAdapter pagerAdapter;

    /**
     * tabHidden is set only when a collapse finishes and cleared only when an expand finishes;
     * tabAnimating blocks a new animation while one runs, so clicks and pull-downs can't overlap.
     */
    boolean tabHidden;
    boolean tabAnimating;
    /**
     * Stays 0 until the runnable posted in onCreate has run after layout; used as the expand
     * target and the collapse start.
     */
    private int tabLayoutHeight;

    public static void start(Activity context, LegacySubject subject, Interest interest,
                             int markAction) {
        start(context, subject, interest, markAction, "subject");
    }

    public static void start(Activity context, LegacySubject subject, Interest interest,
                             int markAction, String source) {
        start(context, subject, interest, markAction, source, false);
    }

    /**
     * Does nothing at all when PostContentHelper says the user can't post; otherwise starts for
     * result with request code 101 and a custom enter animation.
     */
    public static void start(Activity context, LegacySubject subject, Interest interest,
                             int markAction, String source, boolean shareAfterRating) {
        if (!PostContentHelper.canPostContent(context)) {
            return;
        }
        Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT", subject);
        intent.putExtra("mark_action", markAction);
        if (interest != null) {
            intent.putExtra("interest", interest);
        }
        intent.putExtra("source", source);
        // shareAfterRating travels under the key "boolean"; onSaveInstanceState and onCreate read
        // and write the same key.
        intent.putExtra("boolean", shareAfterRating);
        ActivityCompat.startActivityForResult(context, intent, 101,
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in, R.anim.keep).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // A fresh launch reads the intent; a recreation reads the bundle that onSaveInstanceState
        // wrote under the same keys.
        if (savedInstanceState == null) {
            subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
            interest = getIntent().getParcelableExtra("interest");
            markAction = getIntent().getIntExtra("mark_action", 0);
            source = getIntent().getStringExtra("source");
            shareAfterRating = getIntent().getBooleanExtra("boolean", false);
        } else {
            subject = savedInstanceState.getParcelable("com.talderex.frodo.SUBJECT");
            interest = savedInstanceState.getParcelable("interest");
            markAction = savedInstanceState.getInt("mark_action", 0);
            source = savedInstanceState.getString("source");
            shareAfterRating = savedInstanceState.getBoolean("boolean");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(" ");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black90);
        }
        // index is the next free page and advances only when a tab is added, so each pageIndex
        // equals that item's position in tabItems.
        int index = 0;
        // An event that can't be attended gets no first tab when opened for attending
        boolean canAttend = true;
        // For example, an event that can't be attended opened with markAction 3 skips this tab; if
        // MarkHelper supports it, it gets type 1 at page 0 and type 3 at page 1.
        if (subject instanceof Event && !((Event) subject).canAttend()
                && markAction == 3) {
            canAttend = false;
        }
        if (canAttend) {
            ActionTabItem tabItem = new ActionTabItem();
            tabItem.title = MarkHelper.getMarkActionText(0, this.subject);
            tabItem.type = 0;
            tabItem.pageIndex = index;
            tabItems.add(tabItem);
            index++;
        }

        if (MarkHelper.isSupportedType(subject)) {
            ActionTabItem tabItem = new ActionTabItem();
            tabItem.title = MarkHelper.getMarkActionText(1, this.subject);
            tabItem.type = 1;
            tabItem.pageIndex = index;
            tabItems.add(tabItem);
            index++;
        }
        // Non-event subjects get a type 2 last tab. An event instead gets a type 3 tab, titled
        // with action text 2, only if it can be attended or was opened with markAction 3;
        // otherwise it has no third tab.
        if (!(subject instanceof Event)) {
            ActionTabItem tabItem = new ActionTabItem();
            tabItem.title = MarkHelper.getMarkActionText(2, subject);
            tabItem.type = 2;
            tabItem.pageIndex = index;
            tabItems.add(tabItem);
        } else if (((Event) subject).canAttend() || markAction == 3) {
            ActionTabItem tabItem = new ActionTabItem();
            tabItem.title = MarkHelper.getMarkActionText(2, subject);
            tabItem.type = 3;
            tabItem.pageIndex = index;
            tabItems.add(tabItem);
        }

        // tabItems must be complete before the adapter is set, since getCount reads its size.
        viewPager.setPagingEnabled(true);
        pagerAdapter = new RatingEditPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Fragments recreated by the FragmentManager were not built by getItem in this instance,
        // so each is handed the restored subject and interest here.
        if (savedInstanceState != null) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list != null) {
                for (Fragment fragment : list) {
                    if (fragment instanceof EventAttendFragment) {
                        ((EventAttendFragment) fragment).bindSubject(subject, interest);
                    } else if (fragment instanceof RatingEditFragment) {
                        ((RatingEditFragment) fragment).setSubject(subject, interest);
                    }
                }
            }
        }

        // Switch to the tab of the requested mark action once the pager is laid out
        for (final ActionTabItem item : tabItems) {
            // Each tab type is added at most once, so at most one listener is registered; if no
            // tab matches markAction, no page change is made.
            if (item.type == markAction) {
                viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so the jump happens only before the first
                        // draw. Returning false cancels that draw pass, so the next frame shows
                        // the chosen page, and passing false skips the scroll animation.
                        viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                        viewPager.setCurrentItem(item.pageIndex, false);
                        return false;
                    }
                });
            }
        }

        // Posted so the height is read after the tab strip has been measured, since before layout
        // it is 0.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayoutHeight = tabLayout.getMeasuredHeight();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.talderex.frodo.SUBJECT", subject);
        outState.putParcelable("interest", this.interest);
        outState.putInt("mark_action", markAction);
        outState.putString("source", source);
        outState.putBoolean("boolean", shareAfterRating);
    }

    @Override
    public final void onInterestUpdated(Interest interest) {
        // Unlike the other callbacks, this one does no tracking and posts only the interest,
        // without a uri or status.
        Bundle data = new Bundle();
        data.putParcelable("interest", interest);
        BusProvider.getBus().postSticky(new BusProvider.BusEvent(5123, data));

        // The toast is given the application context rather than this activity, which finishes
        // right after showing it.
        Toaster.showTextResWithViews(
                AppContext.getApplication(), R.string.msg_succeed_update_mark, 1500,
                Utils.createDoneIconView((Context) this), null, AppContext.getApplication());

        finish();
    }

    @Override
    public final void onSubjectMarked(LegacySubject subject, Interest interest) {
        String uri = subject.uri;
        Bundle data = new Bundle();
        data.putParcelable("interest", interest);
        data.putString("uri", uri);
        if (interest != null) {
            data.putString("mark_status", interest.status);
        }
        BusProvider.getBus().postSticky(new BusProvider.BusEvent(5126, data));

        finish();
    }

    @Override
    public final void onSubjectMarkedWithShare(LegacySubject subject, Interest interest,
                                               boolean showCard) {
        // Tracking and the bus post happen before any share screen opens, and the activity
        // finishes whichever branch runs.
        syncInterest(interest, subject.uri);

        if (showCard) {
            if (subject instanceof Event) {
                RatingShareActivity.start(this, interest, subject);
            } else {
                // Only the non-event share card sets the current account's user on the passed
                // interest before launching.
                interest.user = FrodoAccountManager.getInstance().getUser();
                ShareCardActivity.launchForInterest(this, ScreenShotUtils.interestType,
                        interest, subject, false, false);
            }
            finish();
        } else {
            finish();
        }
    }

    @Override
    public final void onEventMarked(Event event, Interest interest, String title) {
        // A null event posts an empty uri but is still passed on to the share screen.
        syncInterest(interest, event != null ? event.uri : "");
        RatingShareActivity.startWithJoinInfo(this, interest, event, title);
        finish();
    }

    /**
     * Returns an unstarted 400 ms animator that writes each animated int into the view's layout
     * height and requests a relayout, so callers can attach listeners before starting it. For
     * example, going from 120 to 0, the view is 60 high about halfway through, before easing is
     * applied.
     */
    private static ValueAnimator animateHeight(final View view, int initValue, int targetValue) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initValue, targetValue);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        view.getLayoutParams().height = value;
                        view.requestLayout();
                    }
                });
        return valueAnimator;
    }

    /**
     * Chooses one tracking call from the status string: done, doing and mark pass the launch
     * source, attend passes none, and any other status tracks nothing. In every case the bus event
     * is still posted with the interest, uri and status.
     */
    private void syncInterest(Interest interest, String uri) {
        if (TextUtils.equals(interest.status, "done")) {
            SubjectActionUtils.trackDone(this, subject, source);
        } else if (TextUtils.equals(interest.status, "doing")) {
            SubjectActionUtils.trackDoing(this, subject, source);
        } else if (TextUtils.equals(interest.status, "mark")) {
            SubjectActionUtils.trackMark(this, subject, source);
        } else if (TextUtils.equals(interest.status, "attend")) {
            SubjectActionUtils.trackEventAttend(this, subject);
        }
        Bundle data = new Bundle();
        data.putParcelable("interest", interest);
        data.putString("uri", uri);
        if (interest != null) {
            data.putString("mark_status", interest.status);
        }
        BusProvider.getBus().postSticky(new BusProvider.BusEvent(5124, data));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon goes through onBackPressed so the current page can intercept it, just
        // like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the visible page's fragment as cached by the adapter; if that page
        // has no cached fragment, the result is dropped.
        Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, so each close path gets the same exit animation that pairs with
        // the one set in start.
        overridePendingTransition(R.anim.keep, R.anim.slide_out);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            // A BaseFragment whose onBack returns true has consumed the press and the activity
            // stays open; any other page falls through to normal back handling.
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onViewClicked(View view) {
        // Collapses only when the strip is shown and no animation is running. The strip becomes
        // GONE and counts as hidden only once its height reaches 0, so a second click
        // mid-animation is ignored.
        if (!tabAnimating && !tabHidden) {
            final FrodoTabLayout tabLayout = this.tabLayout;
            ValueAnimator valueAnimator = animateHeight(tabLayout, tabLayoutHeight, 0);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    tabAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tabLayout.setVisibility(View.GONE);
                    tabHidden = true;
                    tabAnimating = false;
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onViewPullDown(View view) {
        // Visibility is restored when the animation starts so the growth from 0 can be seen, and
        // tabHidden is cleared only when it ends.
        if (!tabAnimating && tabHidden) {
            final FrodoTabLayout tabLayout = this.tabLayout;
            ValueAnimator valueAnimator = animateHeight(tabLayout, 0, tabLayoutHeight);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    tabLayout.setVisibility(View.VISIBLE);
                    tabAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tabHidden = false;
                    tabAnimating = false;
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public String getActivityUri() {
        return "douban://talderex.com/subject/rating";
    }

    /**
     * type is passed to the page fragment and matched against markAction; pageIndex is the item's
     * position in tabItems.
     */
    class ActionTabItem {
        public String title;
        public int type;
        public int pageIndex;
    }

    /**
     * Every page shares the same subject, interest and callbacks; only the tab type differs from
     * page to page.
     */
    class RatingEditPagerAdapter extends BaseCachedStatePagerAdapter {

        public RatingEditPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // The subject, not the tab, picks the fragment class, so every page of an event screen
            // is an attend fragment.
            if (subject instanceof Event) {
                EventAttendFragment fragment = EventAttendFragment.newInstance(
                        RatingActivity.this, tabItems.get(position).type);
                fragment.bindSubject(subject, interest);
                return fragment;
            } else {
                // The activity is passed twice, once for each callback interface it implements,
                // and every page gets shareAfterRating.
                RatingEditFragment fragment = RatingEditFragment.newInstance(
                        RatingActivity.this, RatingActivity.this, tabItems.get(position).type,
                        shareAfterRating);
                fragment.setSubject(subject, interest);
                return fragment;
            }
        }

        @Override
        public final int getCount() {
            return tabItems.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return tabItems.get(position).title;
        }
    }
}
