/*
 * Hosts the groups tab: when shown, it asks whether the user has joined any groups and swaps a
 * child fragment into the container, a recent-topics feed if so and recommendations otherwise,
 * while the footer shows progress or a retryable error. The viewMode field drives this;
 * checkGroupsState moves it to CHECKING and requestGroups settles it from the server reply. Bus
 * events, registered for in onCreate, either act at once or queue a single pendingAction that the
 * next onTabVisible runs in place of its usual refresh checks. A topics-mode flag swaps the search
 * header for a titled toolbar.
 */
package com.talderex.frodo.group.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.view.SearchHeader;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

public class GroupHomeTabFragment extends BaseTabFragment {

    @BindView(R.id.fragment_container)
    public FrameLayout mFragmentContainer;

    @BindView(R.id.toolbar)
    TitleCenterToolbar mToolbar;
    @BindView(R.id.fragment_layout)
    FrameLayout mFragmentLayout;

    @BindView(R.id.footer_view)
    public FooterView mFooterView;
    @BindView(R.id.ll_search_header)
    LinearLayout mLlSearchHeader;
    @BindView(R.id.search_header)
    SearchHeader mSearchHeader;
    @BindView(R.id.menu_notification)
    ShareMenuView mMenuNotification;

    /**
     * Time the topics feed was last created or refreshed; 0 means no feed yet, and onTabVisible
     * skips its two-hour check while it is 0.
     */
    private long lastRefreshTime;
    /**
     * Holds at most one deferred action; each bus event that sets it replaces any earlier one, and
     * onTabVisible runs it and then clears it.
     */
    private Runnable pendingAction;
    /**
     * Starts null, which matches neither branch in onTabVisible; onViewShown sets the first mode.
     */
    private ViewMode viewMode;
    /**
     * Starts as the server's group total and moves by one on each 1083 or 1084 event; reaching
     * zero on 1084 queues a fresh check.
     */
    private int visibleCount;
    /**
     * Blocks overlapping requestGroups calls; either callback clears it once it finds the fragment
     * still added.
     */
    private boolean requestingGroups;
    /**
     * When true, the toolbar replaces the search header; event 4117 sets it and onActionClick
     * clears it.
     */
    public boolean topicsMode;
    RecentTopicsFragment recentTopicsFragment;
    GroupRecommendFragment recommendFragment;
    /**
     * Cached status bar height in pixels; 0 means not yet found, so the lookup repeats until it
     * yields a nonzero value.
     */
    int statusBarHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registration spans the fragment's whole life and is matched by the unregister in
        // onDestroy.
        BusProvider.getBus().register(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_home, container, false);
        ButterKnife.bind(this, view);
        // Both bars are padded by the status bar height so their content sits below it.
        mLlSearchHeader.setPadding(0, getStatusBarHeight(), 0, 0);
        mToolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        // After the first layout, fixes the search header's height at its measured height plus its
        // top padding, and sets the toolbar to that measured height plus its own status-bar
        // padding; for example, a 48 px header with a 24 px status bar gives a 72 px toolbar.
        mSearchHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int toolbarSearchHeaderHeight = mSearchHeader.getMeasuredHeight() + mSearchHeader.getPaddingTop();
                ViewGroup.LayoutParams layoutParams = mSearchHeader.getLayoutParams();
                layoutParams.height = toolbarSearchHeaderHeight;
                mSearchHeader.setLayoutParams(layoutParams);
                int titleSearchHeaderHeight = mSearchHeader.getMeasuredHeight() + mToolbar.getPaddingTop();
                ViewGroup.LayoutParams layoutParams1 = mToolbar.getLayoutParams();
                layoutParams1.height = titleSearchHeaderHeight;
                mToolbar.setLayoutParams(layoutParams1);
                // The API check picks whichever listener-removal method the running platform
                // offers, so this sizing runs once from the first measurement.
                if (Utils.isJellyBeanOrLater()) {
                    mSearchHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mSearchHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (Utils.isJellyBeanOrLater()) {
                    mSearchHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mSearchHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }


        });
        mMenuNotification.mail.setImageResource(com.talderex.frodo.group.R.drawable.ic_mail_black50);
        return view;
    }

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            // Asks the platform's own status_bar_height dimension first; a resource id of 0 means
            // it is absent.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        // Falls back to the helper only when the resource gave nothing.
        if (statusBarHeight == 0) {
            statusBarHeight = UIUtils.getStatusBarHeight(getActivity());
        }
        return statusBarHeight;
    }

    @Override
    public final void onViewShown(View rootView) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).statusBarLightMode();
        }
        // The saved show_empty_groups flag forces the recommendations without asking the server;
        // otherwise membership is checked, which may still end there.
        if (PrefUtils.getBoolean2(getContext(), "show_empty_groups", false)) {
            showRecommendFragment();
        } else {
            checkGroupsState();
        }
        updateToolbarMode();
        Tracker.trackPageView(getActivity(), "enter_group");
        mSearchHeader.loadHotTopic();
    }

    /**
     * Leaves topics mode and posts event 4118; no branch here handles 4118, so posting does not
     * loop back into this fragment.
     */
    public final void onActionClick() {
        PageFlowStats.trackPage("douban://talderex.com/group");
        topicsMode = false;
        updateToolbarMode();
        BusProvider.getBus().post(new BusProvider.BusEvent(4118, null));
    }

    private void updateToolbarMode() {
        if (topicsMode) {
            mSearchHeader.setVisibility(View.GONE);
            mLlSearchHeader.setVisibility(View.GONE);
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setCenterTitleEnabled(false);
            mToolbar.setTitle(R.string.group_topics_mode_title);
            mToolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_black90));
            // Both listeners re-check topicsMode because leaving topics mode clears only the
            // toolbar's click listener and leaves the navigation listener in place.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!topicsMode) {
                        return;
                    }
                    onActionClick();
                }
            });
            mToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!topicsMode) {
                        return;
                    }
                    recentTopicsFragment.reload();
                }
            });
        } else {
            mSearchHeader.setVisibility(View.VISIBLE);
            mLlSearchHeader.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.GONE);
            mToolbar.setOnClickListener(null);
        }
    }

    private void checkGroupsState() {
        // A check starts only while the tab is visible to the user; otherwise the mode stays as it
        // is, so a later onTabVisible can start it.
        if (!getUserVisibleHint()) {
            return;
        }
        // CHECKING blocks re-entry until the reply or showRecommendFragment settles the mode.
        if (viewMode == ViewMode.CHECKING) {
            return;
        }
        viewMode = ViewMode.CHECKING;
        this.mFooterView.showProgress();
        getActivity().invalidateOptionsMenu();
        mFooterView.showProgress();
        requestGroups();
    }

    private void showRecommendFragment() {
        // Returning while already EMPTY avoids rebuilding the recommendation fragment on repeat
        // calls.
        if (viewMode == ViewMode.EMPTY) {
            return;
        }
        viewMode = ViewMode.EMPTY;
        getActivity().invalidateOptionsMenu();
        mFooterView.hide();
        mFragmentContainer.setVisibility(View.VISIBLE);
        recommendFragment = GroupRecommendFragment.newInstanceFromHome(true);
        // commitAllowingStateLoss lets this run from a network callback even after the activity
        // has saved its state, at the cost of losing the change if that state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container,
                recommendFragment).commitAllowingStateLoss();
    }

    private void requestGroups() {
        if (requestingGroups) {
            return;
        }
        FrodoAccountManager accountManager = FrodoAccountManager.getInstance();
        // With no login there is nothing to fetch, so the recommendations are shown at once.
        if (!accountManager.isLogin()) {
            showRecommendFragment();
            return;
        }
        requestingGroups = true;
        HttpRequest.Builder<Groups> builder = GroupApi.getJoinedGroups(getActiveUserId(),
                true, 0, 10, null);
        builder.listener = new Listener<Groups>() {
            @Override
            public void onSuccess(Groups groups) {
                // The reply can arrive after the fragment is detached, when its views and activity
                // must not be touched.
                if (!isAdded()) {
                    return;
                }
                requestingGroups = false;
                visibleCount = groups.total;
                if (groups.groups != null && groups.groups.size() > 0) {
                    // When the mode is already NORMAL the feed exists, so a repeat success only
                    // updates the count.
                    if (viewMode != ViewMode.NORMAL) {
                        FrodoAccountManager accountManager = FrodoAccountManager.getInstance();
                        // Login is checked again because it may have ended while the request ran;
                        // resetting to UNKNOWN lets checkGroupsState pass its CHECKING guard, and
                        // if the tab is visible requestGroups then shows the recommendations.
                        if (!accountManager.isLogin()) {
                            viewMode = ViewMode.UNKNOWN;
                            checkGroupsState();
                            return;
                        }
                        viewMode = ViewMode.NORMAL;
                        getActivity().invalidateOptionsMenu();
                        mFooterView.hide();
                        mFragmentContainer.setVisibility(View.VISIBLE);
                        recentTopicsFragment = RecentTopicsFragment.newInstance();
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                recentTopicsFragment).commitAllowingStateLoss();
                        lastRefreshTime = System.currentTimeMillis();
                    }
                } else {
                    // A null or empty group list also leads to the recommendations.
                    showRecommendFragment();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                requestingGroups = false;
                // UNKNOWN makes the next onTabVisible retry; the footer's retry calls
                // requestGroups directly and leaves the mode UNKNOWN until a reply arrives.
                viewMode = ViewMode.UNKNOWN;
                mFooterView.showError(R.string.error_group_check, new FooterView.CallBack() {
                    @Override
                    public void callBack(View v) {
                        mFooterView.showProgress();
                        requestGroups();
                    }
                });
                return true;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    @Override
    public final void onTabVisible() {
        // A queued action replaces the normal checks: it runs once, is cleared, and the early
        // return also skips the page tracking and status bar update below.
        Runnable pendingAction = this.pendingAction;
        if (pendingAction != null) {
            pendingAction.run();
            this.pendingAction = null;
            return;
        }
        if (viewMode == ViewMode.UNKNOWN) {
            checkGroupsState();
        } else if (viewMode == ViewMode.NORMAL) {
            // Example: a feed last refreshed 7,200,001 ms ago is past the 2*60*60*1000 = 7,200,000
            // ms limit, so the feed and hot topics reload and the clock restarts.
            if (lastRefreshTime > 0
                    && System.currentTimeMillis() - lastRefreshTime > 2 * 60 * 60 * 1000) {
                recentTopicsFragment.refresh(false);
                mSearchHeader.loadHotTopic();
                lastRefreshTime = System.currentTimeMillis();
            } else {
                RecentTopicsFragment fragment = recentTopicsFragment;
                // Only a feed that has finished loading is inspected.
                if (fragment.adapter != null && fragment.feedLoaded) {
                    RecentTopicsAdapter adapter = fragment.adapter;
                    // Reload when none of the first few items is a topic
                    boolean hasTopic = false;
                    // Example: with 3 items and none a GroupTopic, indices 0 to 2 are checked,
                    // hasTopic stays false, and hasMore is reset before loadTopics(0).
                    for (int index = 0; index < Math.min(5, adapter.getCount()); index++) {
                        if (adapter.getItem(index) instanceof GroupTopic) {
                            hasTopic = true;
                            break;
                        }
                    }
                    if (!hasTopic) {
                        fragment.hasMore = true;
                        fragment.loadTopics(0);
                    }
                }
            }
        }
        Tracker.trackPageView(getActivity(), "enter_group");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).statusBarLightMode();
        }
    }

    /**
     * Events 1083 and 1084 only queue work for the next onTabVisible, and only while this tab's
     * user-visible hint is set; the other handled types act at once.
     */
    public void onEventMainThread(BusProvider.BusEvent bus) {
        if (bus.type == 1083) {
            if (getUserVisibleHint()) {
                visibleCount++;
                if (viewMode != ViewMode.NORMAL) {
                    // With no feed shown yet, the queued action switches straight to the topics
                    // feed without asking the server again.
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            // Mode and login are re-read when the action runs, since either may
                            // change before the tab is next shown.
                            if (viewMode != ViewMode.NORMAL) {
                                FrodoAccountManager accountManager =
                                        FrodoAccountManager.getInstance();
                                if (!accountManager.isLogin()) {
                                    checkGroupsState();
                                    return;
                                }
                                viewMode = ViewMode.NORMAL;
                                getActivity().invalidateOptionsMenu();
                                mFooterView.hide();
                                mFragmentContainer.setVisibility(View.VISIBLE);
                                recentTopicsFragment = RecentTopicsFragment.newInstance();
                                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                        recentTopicsFragment).commitAllowingStateLoss();
                                lastRefreshTime = System.currentTimeMillis();
                            }
                        }
                    };
                } else {
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            if (recentTopicsFragment != null) {
                                recentTopicsFragment.refresh(true);
                                lastRefreshTime = System.currentTimeMillis();
                            }
                        }
                    };
                }
            }
        } else if (bus.type == 1084) {
            // The countdown runs only in NORMAL; example: a total of 1 and one event leave 0 and
            // queue a full check, which shows recommendations if the server now reports no groups.
            if (getUserVisibleHint() && viewMode == ViewMode.NORMAL) {
                visibleCount--;
                if (visibleCount == 0) {
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            checkGroupsState();
                        }
                    };
                } else {
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            if (recentTopicsFragment != null) {
                                recentTopicsFragment.refresh(true);
                                lastRefreshTime = System.currentTimeMillis();
                            }
                        }
                    };
                }
            }
        } else if (bus.type == 1027) {
            checkGroupsState();
        } else if (bus.type == 4103) {
            checkGroupsState();
        } else if (bus.type == 4117) {
            topicsMode = true;
            updateToolbarMode();
            PageFlowStats.trackPage("talderex.com/group/latest_topics");
        } else if (bus.type == 1047) {
            // Acts only when extras carry pos 3; missing extras or any other pos are ignored.
            if (bus.extras == null || bus.extras.getInt("pos") != 3) {
                return;
            }
            // A refresh needs both the NORMAL mode and an existing feed fragment.
            if (viewMode == ViewMode.NORMAL && recentTopicsFragment != null) {
                recentTopicsFragment.refresh(false);
            }
        } else if (bus.type == 4120) {
            // Leaves topics mode, then stops any swipe-refresh spinner on the feed.
            onActionClick();
            if (recentTopicsFragment != null) {
                recentTopicsFragment.mSwipeRefreshLayout.setRefreshing(false);
                recentTopicsFragment.mSwipeRefreshLayout.setQuitEnable(false);
            }
        } else if (bus.type == 4122) {
            mSearchHeader.loadHotTopic();
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * CHECKING blocks overlapping checks, EMPTY shows recommendations, NORMAL shows the
     * recent-topics feed, and UNKNOWN marks a failed or abandoned check that the next onTabVisible
     * retries.
     */
    public enum ViewMode {
        UNKNOWN,
        EMPTY,
        CHECKING,
        NORMAL,
    }
}
