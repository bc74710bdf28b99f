/*
 * Shows one subject's detail page. fetchContent requests the subject, and SubjectListener stores
 * the result and runs onDataLoaded, which fills the header and, when the subject has UGC tabs,
 * builds the tab pages. The filtered ugcTabList is the shared index space: position i is tab i in
 * both tab strips, fragment i in topFragments and bottomFragments, and the entry the tab-count
 * lookups return. Two pagers show the same tabs with separate fragment lists, and topPagerActive,
 * driven by the sheet state, picks which pager the post button and isPostable read. Scroll offsets
 * fade the toolbar color, swap in a title overlay past the header height and decide whether the
 * post layout shows, while bus events update the header and onExpose tracks each gallery topic id
 * once.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.group.GroupUriHandler;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.activity.SubjectStructureActivity;
import com.talderex.frodo.structure.view.IconTitleToolbarOverlayView;
import com.talderex.frodo.structure.view.StructureTabView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.adapter.ElessarSubjectHeaderView;
import com.talderex.frodo.subject.fragment.legacy.DataUtils;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.elessar.ElessarSubject;
import com.talderex.frodo.subject.model.elessar.PayloadOption;
import com.talderex.frodo.subject.model.elessar.SubjectGalleries;
import com.talderex.frodo.subject.model.elessar.SubjectGallery;
import com.talderex.frodo.subject.model.elessar.Work;
import com.talderex.frodo.subject.model.subject.UgcTab;
import com.talderex.frodo.subject.structure.JoinGroupWidget;
import com.talderex.frodo.subject.structure.UGCBaseFragment;
import com.talderex.frodo.subject.structure.forum.ForumTopicsTabFragment;
import com.talderex.frodo.subject.structure.topic.TopicTabFragment;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.view.elessar.WorksHorizontalView;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.view.RexxarWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Implements the tab strip callback so that data changes in the bottom strip re-apply the tab
 * counts, and the topic expose callback for gallery tracking.
 */
public class ElessarSubjectActivity extends SubjectStructureActivity<ElessarSubject> implements PagerSlidingTabStrip.NotifyDataSetCallback, TopicTabFragment.OnTopicExposeCallback {
    View headerLayout;
    /**
     * Header view inside headerLayout; its header height is the scroll threshold for the toolbar
     * overlay and the divisor of the toolbar fade.
     */
    ElessarSubjectHeaderView headerView3;
    /**
     * Fixed pale color set in onCreate and shared by the header, its container and the opaque
     * toolbar, so the scrolled toolbar matches the header.
     */
    int headerBackgroundColor;
    /**
     * Fragments for overlayViewPager, kept apart from bottomFragments so each pager has its own
     * instances; both lists are built from ugcTabList in the same order.
     */
    private List<Fragment> topFragments;
    private List<Fragment> bottomFragments;
    /**
     * Read in onDataLoaded and passed into the topic and forum fragments, so these must be set
     * before createFragments runs.
     */
    private int blackTransparentColor;
    private int whiteColor;
    /**
     * Last vertical offset seen by onOffsetUpdated; isPostable treats an offset of 0 together with
     * sheet state 4 as not postable.
     */
    private int scrollY;
    private LottieAnimationView loadingAnimation;
    /**
     * Gallery topic ids already tracked by onExpose, created on first use and kept for the
     * activity's lifetime.
     */
    private List<String> exposedGalleryIds;

    /**
     * The subject's UGC tabs filtered to the four supported types; the position in this list is
     * the tab index used by both strips and both fragment lists.
     */
    private List<UgcTab> ugcTabList = new ArrayList<>();
    /**
     * True while the sheet state is 3; it makes the post button and isPostable read
     * overlayViewPager instead of mBottomViewPager.
     */
    private boolean topPagerActive = false;
    /**
     * Flipped on every page selection in either pager.
     */
    private boolean pageToggle = false;

    /**
     * Starts this screen with the uri stored under both extras. The new-task flag lets a
     * non-activity context start it. When a resultIntent is given, both screens start together
     * with resultIntent first, so this screen ends up on top and resultIntent's screen lies
     * beneath it. The resultIntent passed in also gets the flag added.
     */
    public static void launch(Context context, String uri, Intent resultIntent) {
        if (resultIntent == null) {
            Intent intent = new Intent(context, ElessarSubjectActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("page_uri", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ElessarSubjectActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("page_uri", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent intent1 = resultIntent;
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(new Intent[]{intent1, intent});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("ElessarSubjectActivity", "onCreate() uri=" + uri);
        setStatusBarTransparent();
        // An empty uri leaves nothing to fetch, and returning right after finish skips all the
        // header setup below.
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        // Inflated against the toolbar layout for its layout params but not attached;
        // setOverlayHeaderView places it.
        headerLayout = LayoutInflater.from(this).inflate(R.layout.layout_elessar_subject_new_header, mStructureToolBarLayout, false);
        headerView3 = headerLayout.findViewById(R.id.header_view);
        setOverlayHeaderView(headerLayout);
        this.headerBackgroundColor = Color.rgb(240, 245, 250);
        headerView3.setBackgroundColor(this.headerBackgroundColor);
        mStructureHeaderContainer.setBackgroundColor(headerBackgroundColor);
        onTabChanged(-1);
        statusBarLightMode();
        hideHeaderBar();
        // Only the bottom strip reports data changes here, and each report re-applies the counts
        // through onNotifyDataSetChanged.
        if (mBottomTabStrip != null) {
            mBottomTabStrip.setNotifyDataSetCallback(this);
        }
    }

    /**
     * Top padding equals the toolbar height, so the header content starts below the overlaid
     * toolbar. The other paddings are kept.
     */
    @Override
    public void updateHeaderMargin() {
        // 更新header的高度
        this.headerView3.setPadding(this.headerView3.getPaddingLeft(), mStructureToolBarLayout.getToolbarHeight(),
                this.headerView3.getPaddingRight(), this.headerView3.getPaddingBottom());
    }

    /**
     * Pushes counts onto the tab views. Gallery topic and forum counts come from subject fields
     * and land on the first tab of that type. Custom and gallery topic content tabs take each
     * UgcTab's own count, matched by both type and id, because several tabs may share a type. A
     * tab that is not found gives index -1, which setTabCount ignores, so an empty ugcTabList
     * makes this a no-op.
     */
    protected void updateTabCounts() {
        if (data == null) {
            return;
        }

        int count;
        if (DataUtils.isGalleryTopicTabEnabled(data.type, data.inBlackList)) {
            count = data.galleryTopicCount;
            setTabCount(findTabIndexByType("gallery_topic"), count);
        }

        if (DataUtils.isForumTabEnabled(data.type, data.inBlackList)) {
            count = data.forumTopicCount;
            setTabCount(findTabIndexByType("forum"), count);
        }

        if (DataUtils.isUgcTabEnabled(data.inBlackList) && hasUgcTabs()) {
            // This local list is the unfiltered data.ugcTabs, but the indexes still come from the
            // filtered ugcTabList field through the lookups.
            List<UgcTab> ugcTabList = data.ugcTabs;
            for (UgcTab ugcTab : ugcTabList) {
                if (TextUtils.equals(ugcTab.type, "custom")) {
                    updateTabCount("custom", ugcTab.count, ugcTab.id);
                }
                if (TextUtils.equals(ugcTab.type, "gallery_topic_content")) {
                    updateTabCount("gallery_topic_content", ugcTab.count, ugcTab.id);
                }
            }
        }
    }

    @Override
    public void onNotifyDataSetChanged() {
        updateTabCounts();
    }

    private void updateTabCount(String type, int count, String id) {
        int index = findTabIndexByTypeAndId(type, id);
        setTabCount(index, count);
    }

    /**
     * Only the first match counts, so with two forum tabs only the first one gets the forum count.
     */
    private int findTabIndexByType(String type) {
        for (int i = 0; i < ugcTabList.size(); i++) {
            if (TextUtils.equals(ugcTabList.get(i).type, type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needed for custom and content tabs, where several entries can share a type and only the id
     * tells them apart.
     */
    private int findTabIndexByTypeAndId(String type, String id) {
        for (int i = 0; i < ugcTabList.size(); i++) {
            if (TextUtils.equals(ugcTabList.get(i).type, type) && TextUtils.equals(ugcTabList.get(i).id, id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ignores out-of-range indexes such as -1, and sets the same count on the matching tab of both
     * the overlay and the bottom strip, skipping any strip or tab view that is null. The cast
     * assumes every tab view is a StructureTabView.
     */
    private void setTabCount(int index, int count) {
        if (index >= 0 && index < ugcTabList.size()) {
            if (overlayTabStrip != null) {
                StructureTabView tabView = (StructureTabView) overlayTabStrip.getTabAt(index);
                if (tabView != null) {
                    tabView.setCount(count);
                }
            }
            if (mBottomTabStrip != null) {
                StructureTabView tabView = (StructureTabView) mBottomTabStrip.getTabAt(index);
                if (tabView != null) {
                    tabView.setCount(count);
                }
            }
        }
    }

    /**
     * Order matters here. The colors are read before createFragments, which passes them to the
     * fragments. ugcTabList is filled before both fragment lists, because each fragment position
     * mirrors a list position. setupPagers then finds both lists non-empty and reuses them.
     */
    @Override
    protected void onDataLoaded(ElessarSubject data) {
        super.onDataLoaded(data);
        LogUtils.debug("ElessarSubjectActivity", "onDataFestchSuccess() data=" + data);
        blackTransparentColor = getResources().getColor(R.color.black_transparent_70);
        whiteColor = getResources().getColor(R.color.white);
        showContent();
        if (hasUgcTabs()) {
            fillUgcTabList();
            topFragments = createFragments();
            bottomFragments = createFragments();
            setupPagers();
            updateTabCounts();
            overlayViewPager.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads data without a null check, so callers need a loaded subject.
     */
    private boolean hasUgcTabs() {
        return data.ugcTabs != null && data.ugcTabs.size() > 0;
    }

    /**
     * Keeps the input order and drops other types. For example, tabs [forum, other, custom] become
     * [forum, custom], which makes custom tab 1.
     */
    private void fillUgcTabList() {
        ugcTabList.clear();
        for (UgcTab ugcTab : data.ugcTabs) {
            if ("gallery_topic".equals(ugcTab.type) || "forum".equals(ugcTab.type)
                    || "gallery_topic_content".equals(ugcTab.type) || "custom".equals(ugcTab.type)) {
                ugcTabList.add(ugcTab);
            }
        }
    }

    /**
     * Resets the toolbar fade to offset 0, binds the loaded subject to the header and rebuilds the
     * options menu.
     */
    @Override
    public void showContent() {
        super.showContent();
        setTopMargin(0);
        headerView3.setVisibility(View.VISIBLE);
        headerView3.setHeaderData(data);
        invalidateOptionsMenu();
    }

    /**
     * Clears any earlier loading view, then waits for the header toolbar to lay out so its
     * measured height is known before the loading view is placed below it.
     */
    @Override
    public void showLoading() {
        mProgressContainer.setVisibility(View.VISIBLE);
        mProgressContainer.removeAllViews();
        mHeaderToolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removed on the first callback so the loading view is added only once; below
                    // API 16 the older method name is used.
                    mHeaderToolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mHeaderToolbarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                View progressViewContent = LayoutInflater.from(ElessarSubjectActivity.this).inflate(
                        R.layout.view_subject_info_loading, mProgressContainer, false);
                loadingAnimation = progressViewContent.findViewById(R.id.lottie_image);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progressViewContent.getLayoutParams();
                if (params != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // For example, a toolbar of 168 px and a status bar of 72 px give a top
                        // margin of 240 px from API 21 on, and 168 px below it.
                        params.topMargin = mHeaderToolbarLayout.getMeasuredHeight() + UIUtils.getStatusBarHeight(ElessarSubjectActivity.this);
                    } else {
                        params.topMargin = mHeaderToolbarLayout.getMeasuredHeight();
                    }
                    progressViewContent.setLayoutParams(params);
                }
                mProgressContainer.addView(progressViewContent);
            }
        });
    }

    @Override
    public boolean canShowContent() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The animation field is set only once the layout callback in showLoading has run, hence
        // the null check.
        if (loadingAnimation != null) {
            loadingAnimation.cancelAnimation();
        }
    }

    /**
     * When the container is hidden, the top pager is never active, and showPostLayout still
     * applies isPostable. Otherwise state 3 makes the overlay pager active and any other state the
     * bottom pager, and the post layout is shown or hidden to match.
     */
    @Override
    public void onSheetStateChanged(View bottomSheet, int newState) {
        super.onSheetStateChanged(bottomSheet, newState);
        if (!isContainerVisible()) {
            topPagerActive = false;
            showPostLayout();
            return;
        }

        if (newState == 3) {
            topPagerActive = true;
            showPostLayout();
        } else {
            topPagerActive = false;
            hidePostLayout();
        }
    }


    @Override
    public void showHeaderBar() {
        super.showHeaderBar();
    }

    /**
     * Does nothing for a blacklisted subject. Otherwise it wires the post button and the page
     * listeners of both pagers, rebuilds ugcTabList, creates any fragment list that is still
     * missing, and hands both lists to setupFragments. The titles follow ugcTabList order, so tab
     * i, title i and fragment i agree.
     */
    private void setupPagers() {
        if (data.inBlackList) {
            return;
        }
        showHeaderBar();
        // init the listener
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current item of the active pager indexes ugcTabList, which relies on pager
                // positions matching list positions.
                if (!topPagerActive) {
                    int index = mBottomViewPager.getCurrentItem();
                    String tabId = ugcTabList.get(index).id;
                    PagerAdapter adapter = mBottomViewPager.getAdapter();
                    // If the adapter is not a FragmentStatePagerAdapter, the click does nothing.
                    if (adapter instanceof FragmentStatePagerAdapter) {
                        FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) adapter;
                        Fragment fragment = pagerAdapter.getItem(index);
                        if (fragment instanceof UGCBaseFragment) {
                            UGCBaseFragment baseFragment = (UGCBaseFragment) fragment;
                            // UGC fragments handle posting themselves through their empty hint
                            // action.
                            baseFragment.onEmptyHintClick();
                        } else if (ugcTabList.get(index).type.equals("custom") && ugcTabList.get(index).uri.contains("/group_topic/_content")){
                            Uri uri = Uri.parse(ugcTabList.get(index).uri);
                            String groupId = uri.getQueryParameter("group_id");
                            if (!TextUtils.isEmpty(groupId)) {
                                String composeUri = String.format("douban://talderex.com/group/%1$s?new_topic=1#topics", groupId);
                                UriDispatcher.open(ElessarSubjectActivity.this, composeUri);
                                return;
                            }
                            SubjectMockUtils.openSubjectReview(ElessarSubjectActivity.this, data, tabId, null);
                        } else {
                            SubjectMockUtils.openSubjectReview(ElessarSubjectActivity.this, data, tabId, null);
                        }
                    }
                } else {
                    // Same dispatch as above, but on the overlay pager, which is used while the
                    // sheet state is 3.
                    int index = overlayViewPager.getCurrentItem();
                    String tabId = ugcTabList.get(index).id;
                    PagerAdapter adapter = overlayViewPager.getAdapter();
                    if (adapter instanceof FragmentStatePagerAdapter) {
                        FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) adapter;
                        Fragment fragment = pagerAdapter.getItem(index);
                        if (fragment instanceof UGCBaseFragment) {
                            UGCBaseFragment baseFragment = (UGCBaseFragment) fragment;
                            baseFragment.onEmptyHintClick();
                        } else if (ugcTabList.get(index).type.equals("custom") && ugcTabList.get(index).uri.contains("/group_topic/_content")){
                            Uri uri = Uri.parse(ugcTabList.get(index).uri);
                            String groupId = uri.getQueryParameter("group_id");
                            if (!TextUtils.isEmpty(groupId)) {
                                String composeUri = String.format("douban://talderex.com/group/%1$s?new_topic=1#topics", groupId);
                                UriDispatcher.open(ElessarSubjectActivity.this, composeUri);
                                return;
                            }
                            SubjectMockUtils.openSubjectReview(ElessarSubjectActivity.this, data, tabId, null);
                        } else {
                            SubjectMockUtils.openSubjectReview(ElessarSubjectActivity.this, data, tabId, null);
                        }
                    }
                }
            }
        });
        overlayViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection re-checks isPostable for the new tab, then shows the topic
                // compose icon only when the tab holds a topic fragment.
                if (isPostable()) {
                    showPostLayout();
                } else {
                    hidePostLayout();
                }
                if (!pageToggle)
                    pageToggle = true;
                else
                    pageToggle = false;
                if (topFragments.get(position) instanceof TopicTabFragment) {
                    mPostButton.setImageResource(R.drawable.ic_compose_topic_l_white100);
                } else {
                    mPostButton.setImageResource(R.drawable.ic_compose_l_white100);
                }
            }
        });

        // Mirrors the overlay listener but reads bottomFragments.
        mBottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (isPostable()) {
                    showPostLayout();
                } else {
                    hidePostLayout();
                }
                if (!pageToggle)
                    pageToggle = true;
                else
                    pageToggle = false;
                if (bottomFragments.get(position) instanceof TopicTabFragment) {
                    mPostButton.setImageResource(R.drawable.ic_compose_topic_l_white100);
                } else {
                    mPostButton.setImageResource(R.drawable.ic_compose_l_white100);
                }
            }
        });
        // Rebuilt from data.ugcTabs so that positions match the fragment lists. After onDataLoaded
        // both lists already exist, so they are built here only when null or empty.
        if (!ugcTabList.isEmpty()) {
            ugcTabList.clear();
        }
        if (data.ugcTabs != null) {
            fillUgcTabList();
            if (topFragments == null || topFragments.isEmpty()) {
                topFragments = createFragments();
            }
            if (bottomFragments == null || bottomFragments.isEmpty()) {
                bottomFragments = createFragments();
            }
            List<String> titles = new ArrayList<>();
            for (UgcTab ugcTab : ugcTabList) {
                titles.add(ugcTab.title);
            }
            setupFragments(titles, topFragments, bottomFragments);
        }
    }

    /**
     * Fragment i matches tab i, since ugcTabList holds only the four tab types handled below.
     * Topic and forum fragments load from the subject uri; the web tabs load the tab's own uri.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (UgcTab ugcTab : ugcTabList) {
            if (ugcTab.type.equals("gallery_topic")) {
                // Topic and forum fragments also take the subject itself and the two colors read
                // in onDataLoaded.
                TopicTabFragment topicTabFragment = TopicTabFragment.newInstance(uri, blackTransparentColor, whiteColor);
                topicTabFragment.setSubject(data);
                fragments.add(topicTabFragment);
            } else if (ugcTab.type.equals("forum")) {
                ForumTopicsTabFragment forumTopicsTabFragment = ForumTopicsTabFragment.newInstance(uri, blackTransparentColor, whiteColor, true, null);
                forumTopicsTabFragment.setSubject(data);
                fragments.add(forumTopicsTabFragment);
            } else if (ugcTab.type.equals("gallery_topic_content")) {
                fragments.add(FrodoRexxarFragment.newInstance(ugcTab.uri, false, false));
            } else if (ugcTab.type.equals("custom")) {
                // Custom tabs get the join group widget plus a widget that catches group detail
                // links.
                FrodoRexxarFragment fragment = FrodoRexxarFragment.newInstance(ugcTab.uri, false, false);
                fragment.addWidget(new JoinGroupWidget());
                fragment.addWidget(new RexxarWidget() {
                    @Override
                    public boolean handle(WebView webView, String url) {
                        // Links that match the group detail pattern are consumed by returning
                        // true; all others return false and are left to other handling.
                        Matcher matcher = GroupUriHandler.groupDetailItem.getPattern().matcher(url);
                        if (matcher.matches()) {
                            String referUri = getReferUri();
                            // When the screen was opened from the same group path, for example a
                            // refer path /group/42 and a link path /group/42, finishing returns to
                            // that screen instead of opening the group again. Otherwise the link
                            // opens with a fallback.
                            if (!TextUtils.isEmpty(referUri) && TextUtils.equals(Uri.parse(referUri).getPath(), Uri.parse(url).getPath())) {
                                finish();
                            } else {
                                Utils.openUriWithFallback(AppContext.getApplication(), url);
                            }

                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    /**
     * Every call here is gated by isPostable, so the sheet, scroll and gallery callbacks can
     * request the post layout without checking first.
     */
    @Override
    public void showPostLayout() {
        if (isPostable()) {
            super.showPostLayout();
        }
    }


    /**
     * Returns false when there is no subject or no tab, or at scroll offset 0 with sheet state 4.
     * Otherwise the current tab of the active pager decides. A topic fragment on a gallery topic
     * tab gives false. A UGC fragment, a gallery topic content tab with an id, or a custom tab
     * whose uri holds the group topic content path gives true. Because && binds tighter than ||,
     * the custom test needs both its type part and its uri part. Any other case, or an adapter of
     * another kind, gives false.
     */
    private boolean isPostable() {
        if (data == null || ugcTabList == null || ugcTabList.size() == 0 || (scrollY == 0 && bottomSheetBehavior.state == 4)) {
            return false;
        }
        if (topPagerActive) {
            int index = overlayViewPager.getCurrentItem();
            String tabId = ugcTabList.get(index).id;
            PagerAdapter adapter = overlayViewPager.getAdapter();
            if (adapter instanceof FragmentStatePagerAdapter) {
                FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) adapter;
                Fragment fragment = pagerAdapter.getItem(index);
                if (fragment instanceof TopicTabFragment && TextUtils.equals(ugcTabList.get(index).type, "gallery_topic")) {
                    return false;
                }
                if (fragment instanceof UGCBaseFragment
                        || (tabId != null && ugcTabList.get(index).type.equals("gallery_topic_content"))
                        || ugcTabList.get(index).type.equals("custom") && ugcTabList.get(index).uri.contains("/group_topic/_content")){
                    return true;
                }
            }
        } else {
            // Bottom pager branch, with the same rules as the overlay branch.
            int index = mBottomViewPager.getCurrentItem();
            String tabId = ugcTabList.get(index).id;
            PagerAdapter adapter = mBottomViewPager.getAdapter();
            if (adapter instanceof FragmentStatePagerAdapter) {
                FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) adapter;
                Fragment fragment = pagerAdapter.getItem(index);
                if (fragment instanceof TopicTabFragment && TextUtils.equals(ugcTabList.get(index).type, "gallery_topic")) {
                    return false;
                }
                if (fragment instanceof UGCBaseFragment
                        || (tabId != null && ugcTabList.get(index).type.equals("gallery_topic_content"))
                        || ugcTabList.get(index).type.equals("custom") && ugcTabList.get(index).uri.contains("/group_topic/_content")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the loading view, then requests the subject by the uri's last path segment; a uri
     * ending in /subject/123 asks for 123. Results come back through the static listener classes
     * below.
     */
    @Override
    public void fetchContent() {
        showLoading();
        HttpRequest.Builder<ElessarSubject> builder = SubjectApi.getElessarSubject(Uri.parse(uri).getLastPathSegment());
        builder.listener = new SubjectListener(this);
        builder.errorListener = new SubjectErrorListener(this);
        builder.submit();
    }

    @Override
    public boolean isShareEnabled() {
        // True only with a loaded subject that has a non-empty sharing url.
        return data == null || TextUtils.isEmpty(data.sharingUrl) ? false : true;
    }

    @Override
    public IShareable getShareable() {
        return data;
    }

    /**
     * Stores the offset for isPostable, updates the toolbar, then decides whether the post layout
     * shows.
     */
    @Override
    public void onOffsetUpdated(int verticalOffset, int totalScrollRange) {
        super.onOffsetUpdated(verticalOffset, totalScrollRange);
        scrollY = verticalOffset;
        // Past the header height, the toolbar becomes opaque with a title overlay. The instanceof
        // check keeps an existing IconTitleToolbarOverlayView instead of building a new one on
        // every offset.
        if (verticalOffset > headerView3.getHeaderHeight()) {
            boolean isToolBarOverlay = toolbarOverlayView != null
                    && toolbarOverlayView instanceof IconTitleToolbarOverlayView;
            if (!isToolBarOverlay && data != null) {
                IconTitleToolbarOverlayView overlayView = new IconTitleToolbarOverlayView(this);
                overlayView.setTitleAndIcon(data.title, 0);
                overlayView.setTitleColorRes(R.color.douban_gray);
                // Pins the icon's parent to the left and centres it vertically inside the overlay.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) overlayView.mIcon.getParent()).getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                setToolbarOverlayView(overlayView);
            }
            setToolbarColor(headerBackgroundColor);
        } else {
            // Within the header, the overlay is removed and the toolbar color fades with the
            // offset.
            setToolbarOverlayView(null);
            invalidateOptionsMenu();
            setTopMargin(verticalOffset);
        }

        if (!isOverlayShown()) {
            // The threshold is the scroll range minus the screen height less 60dp. For example, a
            // range of 2000 px on an 1800 px screen at 3x density gives 2000 - (1800 - 180) = 380,
            // so an offset of 300 hides the post layout and 400 requests it.
            if (verticalOffset < totalScrollRange - (UIUtils.getScreenHeight(this) - UIUtils.dip2px(this, 60f))) {
                if (isContainerVisible()) {
                    hidePostLayout();
                }
                return;
            } else {
                showPostLayout();
            }
        } else {
            showPostLayout();
        }
    }

    /**
     * The toolbar alpha is the offset divided by the header height, capped at 1. For example, an
     * offset of 150 over a 300 px header gives 0.5, an alpha of 127, and the header's RGB. With a
     * header height of 0, the float division does not throw: a positive offset caps at 1, and 0/0
     * gives NaN, which casts to alpha 0.
     */
    private void setTopMargin(int verticalOffset) {
        float alpha = (float) (verticalOffset)
                / (headerView3.getHeaderHeight());
        alpha = alpha > 1f ? 1f : alpha;

        setToolbarColor(Color.argb((int) (255 * alpha), Color.red(headerBackgroundColor),
                Color.green(headerBackgroundColor), Color.blue(headerBackgroundColor)));
    }

    /**
     * Each color change also resets the navigation icon to the dark back arrow.
     */
    private void setToolbarColor(int color) {
        applyColorToolbar(color);
        mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
    }

    @Override
    public void applyColorToolbar(int color) {
        customToolbarColor = true;
        toolbarColor = color;
        updateStatusBar();
        mStructureToolBarLayout.mToolBar.setBackgroundColor(color);
    }

    /**
     * Events are told apart by their numeric type and carry their values in extras.
     */
    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 5159) {
            event.extras.getString("id");
            String id = event.extras.getString("com.talderex.frodo.SUBJECT_ID");
            if (data != null && !TextUtils.equals(id, data.id)) {
                return;
            }
        } else if (event.type == 5158) {
            // Voter updates for this type pass false as the check-in flag; the next type passes
            // the flag from its extras.
            PayloadOption payloadOption = event.extras.getParcelable("subject_voter_payload_option");
            if (payloadOption == null) {
                return;
            }
            headerView3.updateVoter(payloadOption, false);
        } else if (event.type == 5160) {
            PayloadOption payloadOption = event.extras.getParcelable("subject_voter_payload_option");
            boolean checkIn = event.extras.getBoolean("boolean");
            if (payloadOption == null) {
                return;
            }
            headerView3.updateVoter(payloadOption, checkIn);
        } else if (event.type == 10290) {
            // Galleries are fetched only for the loaded subject and only while the container is
            // hidden, starting at 0 with 10 items.
            String subjectId = event.extras.getString("id");
            if (data != null && TextUtils.equals(subjectId, data.id) && !isContainerVisible()) {
                HttpRequest.Builder builder = SubjectApi.getSubjectGalleries(data.id, "", 0, 10);
                builder.listener = new GalleriesListener(this);
                builder.errorListener = new GalleriesErrorListener(this);
                builder.submit();
            }
        } else if (event.type == 5124 || event.type == 5126) {
            // An interest change is written into the matching work of the first
            // WorksHorizontalView among the header modules. The break after it means later views
            // of that type are not searched.
            Interest interest = event.extras.getParcelable("interest");
            if (headerView3 == null || interest == null || interest.subject == null) {
                return;
            }
             if (headerView3.mModules != null) {
                 int childCount = headerView3.mModules.getChildCount();
                 for (int i = 0; i < childCount; i++) {
                     if (headerView3.mModules.getChildAt(i) instanceof WorksHorizontalView) {
                         WorksHorizontalView worksHorizontalView = (WorksHorizontalView) headerView3.mModules.getChildAt(i);
                         if (worksHorizontalView.adapter != null && interest != null && interest.subject != null) {
                             int index = -1;
                             // Linear search by subject id. The index stays -1 when no work
                             // matches, and the range check below then skips the update.
                             for (int i1 = 0; i1 < worksHorizontalView.adapter.getCount(); i1++) {
                                 Work item = (Work) worksHorizontalView.adapter.getItem(i1);
                                 if (item != null && item.subject != null && TextUtils.equals(item.subject.id, interest.subject.id)) {
                                     index = i1;
                                     break;
                                 }
                             }

                             if (index >= 0 && index < worksHorizontalView.adapter.getCount()) {
                                 Work work = (Work) worksHorizontalView.adapter.getItem(index);
                                 // The interest is set on the existing work, and only that item is
                                 // redrawn.
                                 work.subject.interest = interest;
                                 worksHorizontalView.adapter.notifyItemChanged(index);
                             }
                         }
                         break;
                     }
                 }
             }
        }
    }

    /**
     * Tracks each gallery topic id once per activity; repeats are logged and dropped. A loaded
     * subject is needed, because its id and sub type go into the event.
     */
    @Override
    public void onExpose(SubjectGallery subjectGallery) {
        if (exposedGalleryIds == null) {
            exposedGalleryIds = new ArrayList<>();
        }
        if (exposedGalleryIds.contains(subjectGallery.topic.id)) {
            LogUtils.debug("ElessarSubjectActivity", "has record exposed id");
            return;
        }
        TrackUtils.trackEvent(this,
                "subject_gallery_exposed",
                new Pair<String, String>("gallery_id", subjectGallery.topic.id),
                new Pair<String, String>("subject_id", data.id),
                new Pair<String, String>("subject_type", data.subType));
        exposedGalleryIds.add(subjectGallery.topic.id);
    }

    /**
     * Gallery errors are consumed without changing the screen.
     */
    static class GalleriesErrorListener implements ErrorListener {
        final ElessarSubjectActivity activity;

        GalleriesErrorListener(ElessarSubjectActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onError(FrodoError error) {
            return true;
        }
    }

    /**
     * Like the other listeners, holds the activity in a field and reaches it through that
     * reference.
     */
    static class GalleriesListener implements Listener<SubjectGalleries> {
        final ElessarSubjectActivity activity;

        GalleriesListener(ElessarSubjectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(SubjectGalleries result) {
            // Skipped once the activity is finishing. When there are galleries to count, the tab
            // counts are refreshed. When there are none, the post layout is requested, still gated
            // by isPostable, with the topic compose icon.
            if (!activity.isFinishing()) {
                activity.showContent();
                if (result != null && (result.displayCount > 0 || result.postTotal > 0)) {
                    activity.updateTabCounts();
                } else {
                    activity.showPostLayout();
                    activity.mPostButton.setImageResource(R.drawable.ic_compose_topic_l_white100);
                }
            }
        }
    }

    static class SubjectErrorListener implements ErrorListener {
        final ElessarSubjectActivity activity;

        SubjectErrorListener(ElessarSubjectActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onError(FrodoError error) {
            // The activity's own handling is tried first, and showError runs only when that
            // declines.
            if (!activity.handleError(error)) {
                activity.showError(error);
            }
            return true;
        }
    }

    static class SubjectListener implements Listener<ElessarSubject> {
        final ElessarSubjectActivity activity;

        SubjectListener(ElessarSubjectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(ElessarSubject subject) {
            // data is assigned before onDataLoaded because that method and its helpers read the
            // field, not the parameter.
            if (!activity.isFinishing()) {
                activity.data = subject;
                activity.onDataLoaded(subject);
            }
        }
    }
}
