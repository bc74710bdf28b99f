/*
 * Drives a subject detail screen: it loads a subject, colors the page from its color scheme, fills
 * a scrolling info list through a subclass adapter, and hosts a bottom sheet of user-content tabs.
 * Each tab is mirrored in an overlay pager and a bottom pager. onCreate reads launch flags,
 * onDataLoaded applies colors, builds tab fragments and asks InfoFetcher for rating ranks, and
 * onRatingsLoaded then builds the header, tabs and adapter before section loading starts. The
 * ugcTabs list is the shared index for both tab strips, both pagers and both fragment lists. Bus
 * events, sheet state changes and scroll offsets adjust counts, the "mine" view and exposure
 * tracking, and ad download callbacks refresh review-tab ads.
 */
package com.talderex.frodo.subject.structure.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.astuetz.PagerSlidingTabStrip;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.util.AdDownloadManager;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.GroupUriHandler;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.structure.activity.SubjectStructureActivity;
import com.talderex.frodo.structure.view.IconTitleToolbarOverlayView;
import com.talderex.frodo.structure.view.StructureTabView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.legacy.DataUtils;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.elessar.SubjectGallery;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.model.subject.UgcTab;
import com.talderex.frodo.subject.structure.InfoFetcher;
import com.talderex.frodo.subject.structure.InfoItemDecoration;
import com.talderex.frodo.subject.structure.JoinGroupWidget;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.SubjectInfoContainer;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.SubjectToolbarOverlay;
import com.talderex.frodo.subject.structure.UGCBaseFragment;
import com.talderex.frodo.subject.structure.annotation.AnnotationTabFragment;
import com.talderex.frodo.subject.structure.forum.ForumTopicsTabFragment;
import com.talderex.frodo.subject.structure.mine.MineUgcFragment;
import com.talderex.frodo.subject.structure.review.ReviewAdapter;
import com.talderex.frodo.subject.structure.review.ReviewTabFragment;
import com.talderex.frodo.subject.structure.scrennshot.SubjectScreenShotFragment;
import com.talderex.frodo.subject.structure.topic.TopicTabFragment;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.url.SubjectUriHandler;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.view.RexxarWidget;
import com.mcxiaoke.next.utils.PackageUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T fixes the subject model whose uri, colorScheme, ugcTabs and interest fields drive the screen.
 * Subclasses supply only createAdapter and may override the color, decoration and interest hooks.
 */
public abstract class BaseSubjectActivity<T extends LegacySubject> extends SubjectStructureActivity<T>
        implements PagerSlidingTabStrip.NotifyDataSetCallback,
        AdDownloadManager.AdDownloadListener,
        InfoFetcher.OnInfoLoadListener,
        ReviewTabFragment.OnReviewAdCallback,
        TopicTabFragment.OnTopicExposeCallback {
    /**
     * A null subject starts nothing. Otherwise the subject's uri goes to SubjectInfoUtils with a
     * null third argument.
     */
    public static void openSubject(Activity context, Subject subject) {
        if (subject == null) {
            return;
        }

        SubjectInfoUtils.startSubjectActivity(context, subject.uri, null);
    }

    /**
     * An unknown URI is logged and starts nothing. A caller intent keeps its extras and is only
     * retargeted with setClass. The same URI is stored under three extra keys so each reader finds
     * it. With a baseIntent, both are started together with the subject screen last, so it opens
     * on top of baseIntent.
     */
    public static void launchSubjectActivity(final Activity context, String subjectUri,
                                             Intent intent, Intent baseIntent) {
        Class<?> cls = SubjectUtils.getActivityClass(subjectUri);
        if (cls == null) {
            LogUtils.errorMessage("cannot get activity class from subjecturi = " + subjectUri);
            return;
        }
        if (intent == null) {
            intent = new Intent(context, cls);
        } else {
            intent.setClass(context, cls);
        }
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("page_uri", subjectUri);
        intent.putExtra("uri", subjectUri);
        if (baseIntent == null) {
            context.startActivity(intent);
        } else {
            context.startActivities(new Intent[]{baseIntent, intent});
        }
    }

    boolean hasFetched = false;
    protected SubjectInfoAdapter infoAdapter;
    /**
     * 1 when the color scheme reports dark, otherwise 0. A value of 0 selects the light theme,
     * black share and back icons, and dark status bar icons.
     */
    protected int themeMode;
    SubjectInfoContainer infoContainer;
    RatingRanks ratingRanks;
    /**
     * The colors are all set together by applySubjectColors, which must run before tab fragments,
     * the adapter or the toolbar read them.
     */
    protected int primaryLightColor;
    protected int headerColor;
    protected int primaryDarkColor;
    protected int secondaryColor;
    protected int titleColor;
    protected int dimmedTextColor;

    /**
     * Built in onDataLoaded. reloadInterest and onRatingsLoaded dereference it, so both need data
     * to have loaded first.
     */
    InfoFetcher infoFetcher;
    /**
     * Each list holds one fragment per ugcTabs entry, in the same order. The overlay pager and the
     * bottom pager get separate lists from separate createTabFragments calls, so the two never
     * share a fragment instance.
     */
    List<Fragment> tabFragments;
    List<Fragment> bottomTabFragments;
    /**
     * Taken from the intent extra "boolean" on a fresh start, or from show_review=1 in a later bus
     * event. When true it asks resolveInitialTab for the review tab and turns tips off.
     */
    private boolean showReviewTab = false;
    private boolean showForumTab = false;
    /**
     * The fragment of the launch URI. resolveInitialTab matches it against tab type plus id, the
     * value "mine" asks for the mine view, and any non-empty value turns tips off.
     */
    private String uriFragment;
    protected boolean tabsPrepared;
    /**
     * -1 means no tab is waiting. resolveInitialTab sets it, and showOverlayWhenReady selects the
     * tab and resets it once the header is reported hidden.
     */
    private int pendingTabIndex = -1;
    /**
     * A reduced copy of the subject with six fields. It is written to the saved state and handed
     * to restored UGC fragments in onCreate.
     */
    private LegacySubject savedSubject;

    /**
     * Set by resolveInitialTab when the fragment is "mine" and an interest is active.
     * showOverlayWhenReady clears it.
     */
    private boolean showMineTab = false;
    /**
     * The custom peek height in getPeekHeight is used only while both flags are false.
     * onSheetStateChanged sets this one after the first automatic exposure at state 6.
     */
    private boolean suppressExposure = false;
    /**
     * Set once the sheet leaves state 6 after suppressExposure was set, which also recomputes the
     * anchor offset. Several bus events clear both flags to allow a fresh custom peek height.
     */
    private boolean suppressExposureAfterDrag = false;
    /**
     * Set when showContent moves the sheet to state 6. The next state 3 or 4 is then tracked as an
     * "up" or "down" action and clears it.
     */
    protected boolean ugcActionPending = false;
    /**
     * Set when a pending tab is applied while an interest is active. Nothing here resets it, so
     * later inner-tab events carry the click source "subject_mine".
     */
    private boolean clickedFromMine = false;

    /**
     * Read once through consumeShowVendorPanel, which clears it.
     */
    protected boolean showVendorPanel = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dark theme is applied first. applySubjectColors later switches to the light theme
        // when the subject's themeMode is 0.
        setTheme(R.style.DarkTheme);
        if (savedInstanceState == null) {
            showReviewTab = getIntent().getBooleanExtra("boolean", false);
            if (uri != null) {
                // The local shadows the field. Both null checks guard the parse of the stored URI
                // string.
                Uri uri = Uri.parse(this.uri);
                if (uri != null) {
                    // Only the exact value "1" turns on a flag, so show_forum=true or
                    // show_forum=yes leaves showForumTab false.
                    String uriFragment = "1";
                    showForumTab = TextUtils.equals(uri.getQueryParameter("show_forum"), uriFragment);
                    showVendorPanel = TextUtils.equals(uri.getQueryParameter("show_vendor_panel"), uriFragment);
                    this.uriFragment = uri.getFragment();
                }
            }
        }
        if (savedInstanceState != null) {
            // savedSubject is null when the state was saved before data loaded, and restored UGC
            // fragments then receive a null subject.
            savedSubject = savedInstanceState.getParcelable("saved_subject");
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof UGCBaseFragment) {
                        ((UGCBaseFragment) fragment).setSubject(savedSubject);
                    } else if (fragment instanceof MineUgcFragment) {
                        // Restored mine fragments are dropped here. setupMineUgcTabs creates a
                        // fresh pair when the interest turns out to be active, since both fragment
                        // fields start null again.
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
            }
        }
        hideHeaderBar();
        // The bottom strip calls onNotifyDataSetChanged whenever its data set changes, which
        // reapplies tab counts.
        if (mBottomTabStrip != null) {
            mBottomTabStrip.setNotifyDataSetCallback(this);
        }
        // Once per calendar day, judged by the formatted date string, the stored record is
        // replaced and installed apps are tracked. The first launch on a new date tracks, and
        // later launches that day do not.
        String lastDate;
        lastDate = PrefUtils.getDayRecord(this);
        String currentDate = "";
        try {
            currentDate = TimeUtils.dateFormat.format(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.equals(lastDate, currentDate)) {
            PrefUtils.setDayRecord(this, currentDate);
            trackInstalledApps();
        }
    }

    protected void applySubjectColors(T subject) {
        // With a scheme, the header color equals the dark primary color, and isDark sets themeMode
        // to 1. Without one, header, dark and light colors all equal the shared background color,
        // and secondaryColor is -1, which as an ARGB int is opaque white.
        if (subject.colorScheme != null) {
            primaryDarkColor = SubjectUtils.parseColor(subject.colorScheme.primaryColorDark);
            headerColor = primaryDarkColor;
            primaryLightColor = SubjectUtils.parseColor(subject.colorScheme.primaryColorLight);
            secondaryColor = SubjectUtils.parseColor(subject.colorScheme.secondaryColor);
            themeMode = subject.colorScheme.isDark ? 1 : 0;
        } else {
            primaryDarkColor = SubjectInfoUtils.getBackgroundColor();
            headerColor = primaryDarkColor;
            primaryLightColor = headerColor;
            secondaryColor = -1;
            themeMode = 0;
        }
        if (themeMode == 0) {
            setTheme(R.style.LightTheme);
        } else {
            setTheme(R.style.DarkTheme);
        }

        // Resolved after setTheme, so titleColor is read from the theme chosen just above.
        dimmedTextColor = getResources().getColor(R.color.black_transparent_70);

        titleColor = SubjectInfoUtils.getThemeColor(BaseSubjectActivity.this, R.attr.info_header_title_color);
    }

    /**
     * Repaints the tab backgrounds in the subject's secondary color through onTabChanged.
     */
    private void applySecondaryColor() {
        onTabChanged(secondaryColor);
    }

    /**
     * One-shot read: the first call returns the flag and clears it, and every later call returns
     * false.
     */
    public final boolean consumeShowVendorPanel() {
        boolean show = showVendorPanel;
        showVendorPanel = false;
        return show;
    }

    @Override
    public final boolean canShowContent() {
        return false;
    }

    @Override
    public final void showContent() {
        // The content views are revealed only if the empty view is still up. Repeated calls skip
        // straight to the delayed progress teardown.
        if (mEmptyView.isShowing()) {
            mEmptyView.hide();
            mBottomFixLayout.setVisibility(View.VISIBLE);
            overlayContainerWrapper.setVisibility(View.VISIBLE);
            bottomSheetOverlay.setVisibility(View.GONE);
            mBottomViewPagerLayout.setVisibility(View.VISIBLE);
            mStructureToolBarLayout.mHeaderToolbarOverlay.setVisibility(View.VISIBLE);
            if (infoContainer != null) {
                infoContainer.setVisibility(View.VISIBLE);
            }
        }
        // Two chained delays: the progress view hides 250 ms after the call, and the sheet state
        // check runs 300 ms after that, 550 ms in all.
        mProgressContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressContainer.setVisibility(View.GONE);
                mProgressView.stopAnimation();

                mProgressContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.cancelAnimation();
                        }
                        // If bottomSheetBehavior.state is 4 at that point, the peek height is
                        // refreshed. At default height, setState(6) runs and ugcActionPending is
                        // set, so the next state 3 or 4 is tracked as up or down. Any other value
                        // marks tips as done and sets both suppression flags, so no auto exposure
                        // or UGC peek height follows.
                        if (bottomSheetBehavior.state == 4) {
                            refreshScrollOffset();
                            if (isSheetHeightDefault()) {
                                bottomSheetBehavior.setState(6);
                                ugcActionPending = true;
                            }
                            if (tabOverlay.getVisibility() == View.VISIBLE) {
                                tabOverlay.setVisibility(View.GONE);
                            }
                        } else {
                            tipsDismissed = true;
                            tipsShown = true;
                            suppressExposure = true;
                            suppressExposureAfterDrag = true;
                        }
                    }
                }, 300);
            }
        }, 250);
    }

    @Override
    public final void onFullScreenEntered() {
        super.onFullScreenEntered();
        // Persisting this preference makes isTipsEnabled return false from now on unless
        // "subject_tips_always_show" is set.
        com.talderex.frodo.utils.PrefUtils.putBoolean(this, "subject_tips_showed", true);
    }

    @Override
    public final int getPeekHeight() {
        // The custom height applies only with an active interest and both suppression flags false.
        // Otherwise, or when neither anchor view is found, the parent's peek height is returned.
        if (isInterestActive() && !suppressExposure && !suppressExposureAfterDrag) {
            View targetView;
            boolean showUgc = false;
            // The mine UGC anchor is preferred. The info container is the fallback and adds 15dp
            // of extra space below.
            targetView = infoContainer.getRecyclerView().findViewById(R.id.id_info_mine_ugc_anchor);
            if (targetView == null) {
                targetView = infoContainer.getRecyclerView().findViewById(R.id.info_container);
            } else {
                showUgc = true;
            }
            if (targetView != null) {
                int height = targetView.getMeasuredHeight();

                // A view that has not been measured reports 0, so it is measured once here before
                // its height is used.
                if (height == 0) {
                    targetView.measure(-1, -2);
                    height = targetView.getMeasuredHeight();
                }

                int[] locations = new int[2];
                targetView.getLocationOnScreen(locations);
                // The height runs from the top of the sheet area down to the anchor's bottom edge.
                // For a 300px view at screen y 500, a 60px status bar and 48dp = 144px: 300 + 500
                // - 60 - 144 = 596, then 641 with the extra 45px when the fallback view is used.
                height += locations[1] - UIUtils.getStatusBarHeight(this) - UIUtils.dp2px(this, 48);
                if (!showUgc) {
                    height += UIUtils.dp2px(this, 15);
                }
                return height;
            }
        }

        return super.getPeekHeight();
    }

    /**
     * Taps are watched only while the sheet is at its default height, its state is 6,
     * an interest is active and tips are off. Only ACTION_UP is checked. The event always goes on
     * to super afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSheetHeightDefault() && bottomSheetBehavior.state == 6
                && isInterestActive() && !isTipsEnabled()) {
            final int y = (int)ev.getRawY();
            final int x = (int)ev.getRawX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    // The tap band runs from status bar + 48dp to bottomSheetBehavior.anchorOffset
                    // + that value - 15dp, with both ends excluded. For example, with a 60px
                    // status bar and 48dp = 144 the lower end is 204. With anchorOffset = 600
                    // and 15dp = 45 the upper end is 759.
                    int statusBarMax = UIUtils.getStatusBarHeight(this) + UIUtils.dp2px(this, 48);
                    int statusBarMin = bottomSheetBehavior.anchorOffset + statusBarMax - UIUtils.dp2px(this, 15);
                    if (y > statusBarMax && y < statusBarMin) {
                        View action = findViewById(R.id.action);
                        if (action != null) {
                            int[] locations = new int[2];
                            action.getLocationOnScreen(locations);
                            Rect rect = new Rect(locations[0], locations[1],
                                    locations[0] + action.getWidth(), locations[1] + action.getHeight());
                            // A tap inside the R.id.action view is left alone. A tap anywhere else
                            // in the band, or any tap in the band when that view is absent, calls
                            // setState(4).
                            if (!rect.contains(x, y)) {
                                bottomSheetBehavior.setState(4);
                            }
                        } else {
                            bottomSheetBehavior.setState(4);
                        }
                    }
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private void refreshTabCounts() {
        // Needs loaded data. Each count is set only when DataUtils allows that section for the
        // subject's type and blacklist flag, and indexOfTab returns -1 for a missing tab, which
        // setTabCount ignores.
        if (data == null) {
            return;
        }
        if (DataUtils.canShowReviews(data.type, data.inBlackList)) {
            setReviewCount(data.totalReviews);
        }
        if (DataUtils.canShowGalleryTopics(data.type, data.inBlackList)) {
            setTabCount(indexOfTab("gallery_topic"), data.galleryTopicCount);
        }
        if (DataUtils.canShowForum(data.type, data.inBlackList)) {
            setTabCount(indexOfTab("forum"), data.forumTopicCount);
        }
        if (DataUtils.canShowGuides(data.type, data.inBlackList) && data instanceof Game) {
            setTabCount(indexOfTab("guide"), ((Game) data).gameReviewGuideCount);
        }
        if (DataUtils.canShowAnnotations(data.type, data.inBlackList) && data instanceof Book) {
            setTabCount(indexOfTab("annotation"), ((Book) data).bookAnnotationCount);
        }
        // Custom and gallery content tabs are matched by type and id, so several custom tabs each
        // get their own count.
        if (DataUtils.canShowUgcTabs(data.inBlackList) && data.ugcTabs != null
                && data.ugcTabs.size() > 0) {
            for (UgcTab tab : data.ugcTabs) {
                if (TextUtils.equals(tab.type, "custom")) {
                    setTabCountByType("custom", tab.count, tab.id);
                }
                if (TextUtils.equals(tab.type, "gallery_topic_content")) {
                    setTabCountByType("gallery_topic_content", tab.count, tab.id);
                }
            }
        }
    }

    @Override
    public final void onNotifyDataSetChanged() {
        refreshTabCounts();
    }

    @Override
    public final boolean isTipsEnabled() {
        // Both preferences are read from the application context. For example, tipsShowed true and
        // alwaysShow false gives false. Any deep-link request, whether a review flag, a forum flag
        // or a URI fragment, also gives false.
        boolean tipsShowed = com.talderex.frodo.utils.PrefUtils.getBoolean(AppContext.getApplication(), "subject_tips_showed", false);
        boolean alwaysShow = com.talderex.frodo.utils.PrefUtils.getBoolean(AppContext.getApplication(), "subject_tips_always_show", false);
        return (!tipsShowed || alwaysShow) && !showReviewTab && !showForumTab && TextUtils.isEmpty(uriFragment);
    }

    @Override
    public final IShareable getShareable() {
        // The subject is cast directly, so a T that does not implement IShareable fails here with
        // ClassCastException.
        return (IShareable) data;
    }

    @Override
    public final void showTips() {
        // Tips are skipped while the user has an active interest in the subject.
        if (!isInterestActive()) {
            super.showTips();
        }
    }

    /**
     * Set inside showLoading's layout callback. showContent and onStop cancel its animation when
     * it exists.
     */
    private LottieAnimationView loadingView;

    @Override
    public final void showLoading() {
        // The container is emptied and painted white at once. The loading view is added only after
        // the header toolbar has been laid out.
        mProgressContainer.setVisibility(View.VISIBLE);
        mProgressContainer.removeAllViews();
        mProgressContainer.setBackgroundColor(getResources().getColor(R.color.white));
        mHeaderToolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first callback, so each showLoading
                    // inflates exactly one loading view.
                    mHeaderToolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mHeaderToolbarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                View view = LayoutInflater.from(BaseSubjectActivity.this).inflate(
                        R.layout.view_subject_info_loading, mProgressContainer, false);
                loadingView = (LottieAnimationView) view.findViewById(R.id.lottie_image);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (params != null) {
                    // From API 21 the status bar height is added to the toolbar height. For
                    // example, a 168px toolbar and a 72px status bar give a top margin of 240px.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        params.topMargin = mHeaderToolbarLayout.getMeasuredHeight() + UIUtils.getStatusBarHeight(BaseSubjectActivity.this);
                    } else {
                        params.topMargin = mHeaderToolbarLayout.getMeasuredHeight();
                    }
                    view.setLayoutParams(params);
                }
                mProgressContainer.addView(view);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingView != null) {
            loadingView.cancelAnimation();
        }
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent be) {
        if (be == null) {
            return;
        }
        // Both codes carry an updated interest. The suppression flags are cleared before
        // getPeekHeight is called, because while either is set it returns the parent height
        // instead of the custom one.
        if (be.type == 5123 || be.type == 5124) {
            Interest interest = be.extras.getParcelable("interest");
            updateInterest(interest, false);
            if (isInterestActive()) {
                refreshMineUgcFragments();
                setupMineUgcTabs(true);
            }
            // Only a collapsed sheet, or one at state 6 with a non-default height, is re-anchored
            // and moved to state 6.
            if (bottomSheetBehavior.state == 4 ||
                    (bottomSheetBehavior.state == 6 && !isSheetHeightDefault())) {
                suppressExposureAfterDrag = false;
                suppressExposure = false;
                bottomSheetBehavior.setAnchorOffset(getPeekHeight());
                bottomSheetBehavior.setState(6);
            }
            if (isInterestActive()) {
                switchToMineTab(true);
            }
        } else if (be.type == 5126) {
            Interest interest = be.extras.getParcelable("interest");
            updateInterest(interest, true);
            if (isSheetHeightDefault()
                    && bottomSheetBehavior.state == 6) {
                bottomSheetBehavior.setAnchorOffset(getPeekHeight());
                bottomSheetBehavior.setState(4);
            }
            if (overlayCustomLayout.getVisibility() == View.VISIBLE &&
                    bottomSheetBehavior.state == 3) {
                bottomSheetBehavior.setState(4);
            }
            resetToReviewTabs();
            suppressExposure = false;
            suppressExposureAfterDrag = false;
        } else if (be.type == 1027) {
            reloadInterest();
        } else if (be.type == 1072) {
            // A deleted review or guide for this subject lowers the matching count and removes the
            // item from both mine lists by its review id.
            String subjectId = be.extras.getString("com.talderex.frodo.SUBJECT_ID");
            String type = be.extras.getString("review_type");
            String reviewId = be.extras.getString("com.talderex.frodo.REVIEW_ID");
            if (data != null && TextUtils.equals(((LegacySubject) data).id, subjectId)) {
                if (TextUtils.equals(type, "review")) {
                    ((LegacySubject) data).totalReviews--;
                } else if (TextUtils.equals(type, "guide") && data instanceof Game) {
                    ((Game) data).gameReviewGuideCount--;
                }
                refreshTabCounts();
                notifyMineUgc(reviewId, "review");
            }
        } else if (be.type == 1062) {
            String type = be.extras.getString("rich_edit_type");
            // A published review raises the review or guide count. Without an active interest the
            // interest is refetched so the mine view can appear. Otherwise the review is added
            // straight into both mine fragments.
            if (TextUtils.equals(type, "review")) {
                Review review = be.extras.getParcelable("rich_edit_result");
                if (review != null && review.subject != null
                        && data != null
                        && TextUtils.equals(review.subject.id, ((LegacySubject) data).id)) {
                    if (TextUtils.equals(review.rtype, "review")) {
                        ((LegacySubject) data).totalReviews++;
                    } else if (TextUtils.equals(review.rtype, "guide") && data instanceof Game) {
                        ((Game) data).gameReviewGuideCount++;
                    }
                    refreshTabCounts();
                    if (((LegacySubject) data).interest == null ||
                            TextUtils.equals(((LegacySubject) data).interest.status, "unmark")) {
                        reloadInterest();
                    } else {
                        if (overlayMineUgcFragment != null && overlayMineUgcFragment.isAdded()) {
                            overlayMineUgcFragment.addReview(review);
                        }
                        if (bottomMineUgcFragment != null && bottomMineUgcFragment.isAdded()) {
                            bottomMineUgcFragment.addReview(review);
                        }
                    }
                }
            } else if (TextUtils.equals(type, "forum_topic")) {
                SubjectForumTopic forumTopic = be.extras.getParcelable("rich_edit_result");
                if (forumTopic != null && forumTopic.subject != null
                        && data != null
                        && TextUtils.equals(forumTopic.subject.id, ((LegacySubject) data).id)) {
                    ((LegacySubject) data).forumTopicCount++;
                    refreshTabCounts();
                }
            } else if (TextUtils.equals(type, "annotation")) {
                BookAnnotation annotation = be.extras.getParcelable("rich_edit_result");
                // Annotations count only for a Book subject and are also added to both mine lists.
                if (annotation != null && annotation.subject != null
                        && data != null
                        && TextUtils.equals(annotation.subject.id, ((LegacySubject) data).id) && data instanceof Book) {
                    ((Book) data).bookAnnotationCount++;
                    refreshTabCounts();
                    if (overlayMineUgcFragment != null && overlayMineUgcFragment.isAdded()) {
                        overlayMineUgcFragment.addAnnotation(annotation);
                    }
                    if (bottomMineUgcFragment != null && bottomMineUgcFragment.isAdded()) {
                        bottomMineUgcFragment.addAnnotation(annotation);
                    }
                }
            }
        } else if (be.type == 5130) {
            // A deleted forum topic for this subject lowers the forum count by one.
            String subjectId = be.extras.getString("com.talderex.frodo.SUBJECT_ID");
            if (data != null && TextUtils.equals(subjectId, ((LegacySubject) data).id)) {
                ((LegacySubject) data).forumTopicCount--;
                refreshTabCounts();
            }
        } else if (be.type == 5140) {
            String subjectId = be.extras.getString("com.talderex.frodo.SUBJECT_ID");
            String uri = be.extras.getString("uri");
            if (data != null && TextUtils.equals(subjectId, ((LegacySubject) data).id) && data instanceof Book) {
                ((Book) data).bookAnnotationCount--;
                refreshTabCounts();
                // The last path segment of the annotation URI serves as the id removed from the
                // mine lists. A null URI makes Uri.parse throw.
                notifyMineUgc(Uri.parse(uri).getLastPathSegment(), "annotation");
            }
        } else if (be.type == 5175) {
            if (data == null) {
                return;
            }

            // Another open request for a subject. Group 1 of the pattern is the type and group 2
            // the id, and only a request for the subject on screen is handled here.
            String subjectUri = be.extras.getString("uri");
            Matcher matcher = SubjectUriHandler.subjectItem.getPattern().matcher(subjectUri);
            if (matcher.matches()) {
                String type = matcher.group(1);
                String subjectId = matcher.group(2);
                if (TextUtils.equals(type, ((LegacySubject) data).type) &&
                        TextUtils.equals(subjectId, ((LegacySubject) data).id)) {
                    Uri uri = Uri.parse(subjectUri);
                    // The field takes the new fragment before a local of the same name holds "1"
                    // for the query comparisons.
                    uriFragment = uri.getFragment();
                    String uriFragment = "1";
                    showReviewTab = TextUtils.equals(uri.getQueryParameter("show_review"), uriFragment);
                    showForumTab = TextUtils.equals(uri.getQueryParameter("show_forum"), uriFragment);
                    // This redoes the initial-tab logic from onRatingsLoaded using the new flags.
                    // A pending tab or mine request then suppresses auto exposure, re-anchors and
                    // shows the overlay.
                    resolveInitialTab();
                    String episodeId = uri.getQueryParameter("episode");
                    if (pendingTabIndex >= 0 || showMineTab) {
                        suppressExposure = true;
                        suppressExposureAfterDrag = true;
                        bottomSheetBehavior.setAnchorOffset(getPeekHeight());
                        if (pendingTabIndex >= 0 && isInterestActive()) {
                            clickedFromMine = true;
                        }
                        if (showMineTab) {
                            switchToMineTab(true);
                        } else {
                            switchToMineTab(false);
                        }
                        showOverlayWhenReady();
                    }
                    if (!TextUtils.isEmpty(episodeId)) {
                        try {
                            // A non-numeric episode throws NumberFormatException, which is caught
                            // and printed. Otherwise the first forum fragment in each list selects
                            // the episode.
                            int episode = Integer.parseInt(episodeId);
                            if (tabFragments != null && !tabFragments.isEmpty()) {
                                for (Fragment fragment : tabFragments) {
                                    if (fragment instanceof ForumTopicsTabFragment) {
                                        ((ForumTopicsTabFragment) fragment).selectEpisode(episode);
                                        break;
                                    }
                                }
                            }
                            if (bottomTabFragments != null && !bottomTabFragments.isEmpty()) {
                                for (Fragment fragment : bottomTabFragments) {
                                    if (fragment instanceof ForumTopicsTabFragment) {
                                        ((ForumTopicsTabFragment) fragment).selectEpisode(episode);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (be.type == 5176) {
            // With an active interest the sheet is expanded to state 3 unless it is already there,
            // and the mine view is shown.
            if (isInterestActive()) {
                if (bottomSheetBehavior.state != 3) {
                    suppressExposureAfterDrag = false;
                    suppressExposure = false;
                    bottomSheetBehavior.setState(3);
                }
                switchToMineTab(true);
            }
        }
    }

    private void reloadInterest() {
        // The fetch is asynchronous, and the callback re-reads isInterestActive. An active
        // interest rebuilds and shows the mine view and re-anchors a collapsed or non-default
        // sheet at state 6. Otherwise the mine view is removed.
        infoFetcher.fetchInterest(new InfoFetcher.InterestUpdateCallback() {
            @Override
            public final void onInterestUpdated() {
                if (isInterestActive()) {
                    refreshMineUgcFragments();
                    setupMineUgcTabs(true);
                    switchToMineTab(true);
                    if (bottomSheetBehavior.state == 4 ||
                            (!isSheetHeightDefault() && bottomSheetBehavior.state == 6)) {
                        bottomSheetBehavior.setAnchorOffset(getPeekHeight());
                        bottomSheetBehavior.setState(6);
                    }
                } else {
                    resetToReviewTabs();
                }
            }
        });
    }

    private void refreshMineUgcFragments() {
        // Only fragments currently added to the manager are touched, so a fragment that was
        // created but never committed is skipped.
        if (overlayMineUgcFragment != null && overlayMineUgcFragment.isAdded()) {
            overlayMineUgcFragment.refresh();
        }
        if (bottomMineUgcFragment != null && bottomMineUgcFragment.isAdded()) {
            bottomMineUgcFragment.refresh();
        }
    }

    private void notifyMineUgc(String id, String type) {
        if (overlayMineUgcFragment != null && overlayMineUgcFragment.isAdded()) {
            // Removes the item with this id and type from both mine lists, when each is added.
            overlayMineUgcFragment.removeUgc(id, type);
        }
        if (bottomMineUgcFragment != null && bottomMineUgcFragment.isAdded()) {
            bottomMineUgcFragment.removeUgc(id, type);
        }
    }

    private void resolveInitialTab() {
        // A tab's key is its type with its id appended when the id is non-empty. For example, type
        // "custom" with id "42" is matched by the fragment "custom42".
        if (!TextUtils.isEmpty(uriFragment) && !ugcTabs.isEmpty()) {
            for (int i = 0; i < ugcTabs.size(); i++) {
                String s = ugcTabs.get(i).type;
                if (!TextUtils.isEmpty(ugcTabs.get(i).id)){
                    s = s + ugcTabs.get(i).id;
                }
                if (TextUtils.equals(uriFragment, s)) {
                    pendingTabIndex = i;
                    break;
                }
            }
        }
        // Priority: a fragment match first, then the review flag, then the forum flag. A later
        // step never overrides an index already found.
        if (pendingTabIndex < 0 && showReviewTab) {
            pendingTabIndex = indexOfTab("review");
        }
        if (pendingTabIndex < 0 && showForumTab) {
            pendingTabIndex = indexOfTab("forum");
        }
        if (TextUtils.equals(uriFragment, "mine") && isInterestActive()) {
            showMineTab = true;
        }
    }

    protected boolean isInterestActive() {
        // An interest whose status is null still counts as active, since only the exact value
        // "unmark" is excluded.
        return data != null && ((LegacySubject) data).interest != null && !TextUtils.equals(((LegacySubject) data).interest.status, "unmark");
    }

    @Override
    protected void onDataLoaded(T data) {
        // Without a subject or its uri the screen closes and a caught exception is reported.
        // Nothing below runs.
        if (data == null || TextUtils.isEmpty(data.uri)) {
            finish();
            CrashReport.postCatchedException(new IllegalArgumentException("BaseSubjectActivity-onDataFetchSuccess subject uri is null"));
        } else {
            // Colors come first because createTabFragments passes dimmedTextColor and
            // secondaryColor into each fragment.
            applySubjectColors(this.data);
            if (this.data.ugcTabs != null) {
                this.ugcTabs.clear();
                this.ugcTabs.addAll(this.data.ugcTabs);
                removeUnknownTabs();
                this.tabFragments = createTabFragments();
                this.bottomTabFragments = createTabFragments();
            }
            // This activity is the fetcher's listener, so onRatingsLoaded runs next, either
            // synchronously below or after the request returns.
            infoFetcher = new InfoFetcher(this, data, this);
            InfoFetcher fetcher = infoFetcher;
            // The id sent to the rating API is the URI path, leading slash included.
            String subjectId = Uri.parse(fetcher.subject.uri).getPath();
            if (!DataUtils.canShowRatingRanks(fetcher.subject.type, fetcher.subject.inBlackList)) {
                // When rating ranks are not allowed, onRatingsLoaded is called at once with null
                // and no request is sent.
                if (fetcher.listener != null) {
                    fetcher.listener.onRatingsLoaded(null);
                }
            } else {
                HttpRequest.Builder builder = SubjectApi.getRatingRanks(subjectId);
                builder.listener = new InfoFetcher.RatingRanksListener(fetcher);
                builder.errorListener = new InfoFetcher.RatingRanksErrorListener(fetcher);
                builder.tag = fetcher;
                builder.submit();
            }

            // The concrete class is picked by an instanceof chain. A subject of any other class
            // leaves savedSubject as it was, null on a first load.
            if (data instanceof Movie) {
                savedSubject = new Movie();
            } else if (data instanceof Book) {
                savedSubject = new Book();
            } else if (data instanceof Music) {
                savedSubject = new Music();
            } else if (data instanceof App) {
                savedSubject = new App();
            } else if (data instanceof Game) {
                savedSubject = new Game();
            } else if (data instanceof Drama) {
                savedSubject = new Drama();
            } else if (data instanceof Event) {
                savedSubject = new Event();
            }
            // Only identity, rating, subtype, uri and card subtitle are copied.
            if (savedSubject != null) {
                savedSubject.id = data.id;
                savedSubject.type = data.type;
                savedSubject.rating = data.rating;
                savedSubject.subType = data.subType;
                savedSubject.uri = data.uri;
                savedSubject.cardSubtitle = data.cardSubtitle;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null, which onCreate then restores as null.
        outState.putParcelable("saved_subject", savedSubject);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Spacing of 20dp. A subclass may return null, and onRatingsLoaded then adds no
        // decoration.
        return new InfoItemDecoration(UIUtils.dp2px(BaseSubjectActivity.this, 20));
    }

    /**
     * Called once per onRatingsLoaded, after colors are set. ratingRanks may be null when ranks
     * were not loaded.
     */
    protected abstract SubjectInfoAdapter createAdapter(RecyclerView recyclerView, T subject, String referUri,
                                                  RatingRanks ratingRanks, int themeMode, int primaryLightColor,
                                                  int headerColor);

    /**
     * Empty hook, called by updateInterest after the screen's own subject changes interest.
     */
    protected void onInterestChanged(Interest interest) {

    }

    protected void updateInterest(Interest interest, boolean removed) {
        // A null interest changes nothing. An interest for this subject sets or clears
        // data.interest and refreshes adapter entry 2.
        if (interest == null) {
            return;
        }
        if (interest.subject != null && TextUtils.equals(data.id, interest.subject.id)) {
            if (removed) {
                data.interest = null;
            } else {
                data.interest = interest;
            }
            infoAdapter.updateItemData(2, null);
            onInterestChanged(interest);
        }

        // The recommendation block runs for any interest, so marking a recommended subject
        // elsewhere updates that subject's card in the list. Only the first matching card is
        // updated.
        int position = infoAdapter.indexOfViewType(23);
        if (position >= 0) {
            SubjectItemData itemData = (SubjectItemData) infoAdapter.getItem(position);
            SubjectItemData.NewRecommendData data = (SubjectItemData.NewRecommendData) itemData.data;
            if (data != null && data.recommendLists != null) {
                if (interest != null) {
                    for (LegacySubject subject : data.recommendLists) {
                        if (TextUtils.equals(subject.id, interest.subject.id)) {
                            if (removed) {
                                subject.interest = null;
                            } else {
                                subject.interest = interest;
                            }
                            infoAdapter.updateItemData(23, data);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        if (shareMenuItem != null) {
            // The light theme gets the black share icon. The dark theme keeps the icon set by
            // super.
            if (themeMode == 0) {
                shareMenuItem.setIcon(R.drawable.ic_share_black90);
            }
        }
        return result;
    }

    @Override
    public final void setupHeaderView(View view) {
        super.setOverlayHeaderView(view);
    }

    @Override
    public String getSpareActivityUri() {
        // This screen's own uri serves as the spare activity URI.
        return uri;
    }

    @Override
    public final boolean isBottomSheetEnabled() {
        // The sheet is disabled only while an interest is active and the mine layout is visible.
        return !isInterestActive() || overlayCustomLayout.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onRatingsLoaded(RatingRanks ratingRanks) {
        this.ratingRanks = ratingRanks;
        showContent();
        if (infoContainer == null) {
            infoContainer = (SubjectInfoContainer) LayoutInflater.from(this).inflate(R.layout.view_subject_header, null);
            super.setOverlayHeaderView(infoContainer);
        }

        if (data.inBlackList == false) {
            showHeaderBar();
            // The post button acts on whichever pager is active, chosen by overlayPagerActive. A
            // UGC fragment handles the click itself, a custom group-topic tab with a group_id
            // opens that group's new-topic editor, and any other tab opens the review editor with
            // the tab id.
            mPostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (overlayPagerActive) {
                        int currentItem = overlayViewPager.getCurrentItem();
                        String id = ugcTabs.get(currentItem).id;
                        PagerAdapter adapter = overlayViewPager.getAdapter();
                        if (adapter instanceof FragmentStatePagerAdapter) {
                            Fragment item = ((FragmentStatePagerAdapter) adapter).getItem(currentItem);
                            if (item instanceof UGCBaseFragment) {
                                ((UGCBaseFragment) item).onEmptyHintClick();
                            } else {
                                if (ugcTabs.get(currentItem).type.equals("custom")
                                        && ugcTabs.get(currentItem).uri.contains("/group_topic/_content")) {
                                    String groupId = Uri.parse(ugcTabs.get(currentItem).uri).getQueryParameter("group_id");
                                    if (!TextUtils.isEmpty(groupId)) {
                                        // The group id fills the only placeholder of the
                                        // topic-edit URI.
                                        String topicEditUri = String.format("douban://talderex.com/group/%1$s?new_topic=1#topics", groupId);
                                        UriDispatcher.open(BaseSubjectActivity.this, topicEditUri);
                                        return;
                                    }
                                }
                                SubjectMockUtils.openSubjectReview(BaseSubjectActivity.this, data, id, null);
                            }
                        }
                    } else {
                        int currentItem = mBottomViewPager.getCurrentItem();
                        String id = ugcTabs.get(currentItem).id;
                        PagerAdapter adapter = mBottomViewPager.getAdapter();
                        if (adapter instanceof FragmentStatePagerAdapter) {
                            Fragment item = ((FragmentStatePagerAdapter) adapter).getItem(currentItem);
                            if (item instanceof UGCBaseFragment) {
                                ((UGCBaseFragment) item).onEmptyHintClick();
                            } else {
                                if (ugcTabs.get(currentItem).type.equals("custom")
                                        && ugcTabs.get(currentItem).uri.contains("/group_topic/_content")) {
                                    String groupId = Uri.parse(ugcTabs.get(currentItem).uri).getQueryParameter("group_id");
                                    if (!TextUtils.isEmpty(groupId)) {
                                        String topicEditUri = String.format("douban://talderex.com/group/%1$s?new_topic=1#topics", groupId);
                                        UriDispatcher.open(BaseSubjectActivity.this, topicEditUri);
                                        return;
                                    }
                                }
                                SubjectMockUtils.openSubjectReview(BaseSubjectActivity.this, data, id, null);
                            }
                        }
                    }
                }
            });

            // Each pager tracks selections against its own fragment list, which also provides the
            // bounds check in trackInnerTabClick.
            overlayViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    trackInnerTabClick(tabFragments, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            mBottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    trackInnerTabClick(bottomTabFragments, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            if (!ugcTabs.isEmpty()) {
                ugcTabs.clear();
            }
            // The tab list is rebuilt from data. Fragment lists already built in onDataLoaded are
            // kept, and the titles stay index-aligned with ugcTabs and with both fragment lists.
            if (data.ugcTabs != null) {
                ugcTabs.clear();
                ugcTabs.addAll(data.ugcTabs);
                removeUnknownTabs();
                if (tabFragments == null || tabFragments.isEmpty()) {
                    tabFragments = createTabFragments();
                }
                if (bottomTabFragments == null || bottomTabFragments.isEmpty()) {
                    bottomTabFragments = createTabFragments();
                }
                List<String> titles = new ArrayList<>();
                for (UgcTab ugcTab : ugcTabs) {
                    titles.add(ugcTab.title);
                }
                setupFragments(titles, tabFragments, bottomTabFragments);
            }
        }

        // The window takes the dark primary color, and the inner backgrounds are cleared so that
        // color shows through behind the header and pagers.
        getWindow().setBackgroundDrawable(new ColorDrawable(primaryDarkColor));
        mKeyboardRelativeLayout.setBackgroundDrawable(null);
        View headerContainer = findViewById(R.id.structure_header_container);
        if (headerContainer != null) {
            headerContainer.setBackgroundDrawable(null);
        }
        overlayViewPager.setBackgroundDrawable(null);
        mBottomViewPager.setBackgroundDrawable(null);

        onTabChanged(secondaryColor);
        mBottomTabStrip.setIndicatorColor(dimmedTextColor);
        overlayTabStrip.setIndicatorColor(dimmedTextColor);

        // Tab text colors: the dimmed color and a 40% black.
        updatePageState(dimmedTextColor, getResources().getColor(R.color.black_transparent_40));

        //toolbar
        showIconTitleOverlay(0);

        //info
        infoAdapter = createAdapter(
                infoContainer.getRecyclerView(), data, uri, ratingRanks, themeMode,
                primaryLightColor, headerColor);
        infoAdapter.loadData();
        SubjectInfoContainer container = infoContainer;
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        container.subject = data;
        container.adapter = infoAdapter;
        container.mRecyclerView.setAdapter(container.adapter);
        if (decoration != null) {
            container.mRecyclerView.addItemDecoration(decoration);
        }
        // The fetcher needs the adapter before loadSections runs, since sections load into it.
        infoFetcher.adapter = infoAdapter;

        boolean delayFetch = true;
        // Mine tabs are created without animation only for an active interest on a non-blacklisted
        // subject. Otherwise any mine view is removed.
        if (isInterestActive() && !data.inBlackList) {
            setupMineUgcTabs(false);
        } else {
            resetToReviewTabs();
        }
        resolveInitialTab();
        // Both flags are set before getPeekHeight, so the anchor uses the parent height. A
        // deep-linked tab or mine view then shows in the overlay.
        if (pendingTabIndex >= 0 || showMineTab) {
            suppressExposure = true;
            suppressExposureAfterDrag = true;
            bottomSheetBehavior.setAnchorOffset(getPeekHeight());
            showOverlayWhenReady();
            if (showMineTab) {
                switchToMineTab(true);
            } else {
                switchToMineTab(false);
            }
        } else if (data != null && data.interest != null && TextUtils.equals(data.interest.status, "done")) {
            switchToMineTab(true);
        } else {
            switchToMineTab(false);
            delayFetch = false;
        }
        refreshTabCounts();
        if (delayFetch) {
            infoContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    infoFetcher.loadSections();
                }
            }, 1200);
        } else {
            infoFetcher.loadSections();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause. The call with null info refreshes review-tab ads
        // on return.
        AdDownloadManager.getInstance().addListener(this);
        onProgress((DownloadInfo) null);
    }

    @Override
    public Fragment createScreenShotFragment() {
        // Tracks the screenshot with the subject type before building the fragment from the
        // subject and rating ranks.
        TrackUtils.trackEvent(BaseSubjectActivity.this,
                "screenshot", new Pair<>("item_type", data.type));
        return SubjectScreenShotFragment.newInstance(data, ratingRanks, null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdDownloadManager.getInstance().removeListener(this);
    }

    @Override
    public final void onOffsetUpdated(int offset, int total) {
        super.onOffsetUpdated(offset, total);
        // Kept for updateToolbarForScroll and for isMineUgcTabVisible, which reports false at 0
        // while the sheet is at state 4.
        scrollY = offset;
        if (infoContainer == null) {
            return;
        }
        // Scrolling while a default-height sheet is at state 6 collapses it to state 4.
        if (bottomSheetBehavior != null && bottomSheetBehavior.state == 6 &&
                isSheetHeightDefault()) {
            bottomSheetBehavior.setState(4);
        }
        RecyclerView recyclerView = infoContainer.getRecyclerView();
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            int top = child.getTop();
            if (position >= 0) {
                SubjectItemData itemData = (SubjectItemData) ((SubjectInfoAdapter) recyclerView.getAdapter()).getItem(position);
                ExposeItem exposeItem = itemData;
                int type = itemData.type;
                SubjectItemData.OnExposedChanged onExposedChanged = null;
                // Recommendation rows use their own expose item, either the recommend one (type
                // 14) or the list one (type 15), in place of the row itself.
                if (itemData.data instanceof SubjectItemData.NewRecommendData) {
                    SubjectItemData.NewRecommendData newRecommendData = (SubjectItemData.NewRecommendData) itemData.data;
                    if (newRecommendData.isRecommend) {
                        exposeItem = newRecommendData.recommendExpose;
                        type = 14;
                    } else {
                        exposeItem = newRecommendData.doulistExpose;
                        type = 15;
                    }
                    onExposedChanged = newRecommendData.onExposedChanged;
                }
                int height = UIUtils.getScreenHeight(this);
                int offsetTop = UIUtils.dp2px(this, 60);
                if (!exposeItem.hasUpload) {
                    // A child counts as on screen when offset + screen height - 60dp reaches its
                    // top. For example, at offset 0 with a 1920px screen and 60dp = 180px,
                    // children with top at most 1740 count.
                    if (offset + height - offsetTop >= top) {
                        exposeItem.exposed = true;
                        if (exposeItem.enterTime == 0) {
                            exposeItem.enterTime = System.currentTimeMillis();
                        } else {
                            // Visible time accumulates in milliseconds between calls. Leaving the
                            // screen resets enterTime to 0, so time off screen is not counted.
                            exposeItem.duration += System.currentTimeMillis() - exposeItem.enterTime;
                            exposeItem.enterTime = System.currentTimeMillis();
                        }
                    } else {
                        exposeItem.enterTime = 0;
                    }
                }

                // After 618 ms of accumulated visibility an item is reported exactly once. A type
                // without a module name is still marked uploaded, with no event sent.
                if (exposeItem.duration >= 618 && !exposeItem.hasUpload) {
                    exposeItem.hasUpload = true;
                    String module = null;
                    switch (type) {
                        case 19:
                            module = "interest";
                            break;
                        case 5:
                            module = "intro";
                            break;
                        case 6:
                            module = "celebrity";
                            break;
                        case 7:
                            module = "photo";
                            break;
                        case 14:
                            module = "recommend";
                            if (onExposedChanged != null) {
                                onExposedChanged.onExposedChanged();
                            }
                            break;
                        case 15:
                            module = "doulist";
                            break;
                    }
                    if (module != null) {
                        TrackUtils.trackEvent(BaseSubjectActivity.this, "subject_module_explore",
                                new Pair<>("module", module),
                                new Pair<>("subject_id", data.id),
                                new Pair<>("subject_type", data.type));
                    }
                }
            }
        }

        updateToolbarForScroll(offset);

        // Any scroll marks the bottom pager as the active one until the sheet next reaches state
        // 3.
        overlayPagerActive = false;

        if (!isOverlayShown()) {
            // Outside the overlay, the post layout appears near the end of the page. With total
            // 5000, a 1920px screen and 60dp = 180px, that is from offset 3260 on. Each new
            // crossing logs one scroll exposure, because scrolling back clears mineTabExposed.
            if (offset >= total - (UIUtils.getScreenHeight(BaseSubjectActivity.this) - UIUtils.dp2px(BaseSubjectActivity.this, 60))) {
                showPostLayout();
                if (!mineTabExposed) {
                    TrackUtils.trackEvent(BaseSubjectActivity.this, "subject_ugc_exposed",
                            new Pair<>("action", "scroll"),
                            new Pair<>("item_type", data.type),
                            new Pair<>("source", "subject"));
                    trackInnerTabClick(tabFragments, overlayViewPager.getCurrentItem());
                    mineTabExposed = true;
                }
            } else {
                mineTabExposed = false;
                hidePostLayout();
            }
        } else {
            showPostLayout();
        }
    }

    private void trackUgcAction(String action) {
        // Nothing is tracked without data or an active interest. The tab is reported as "mine"
        // when the mine layout is visible.
        if (data == null || !isInterestActive()) {
            return;
        }

        try {
            JSONObject param = new JSONObject();
            param.put("action_type", action);
            param.put("subject_id", data.id);
            if (overlayCustomLayout.getVisibility() == View.VISIBLE) {
                param.put("tab", "mine");
            } else {
                param.put("tab", "review");
            }
            Tracker.trackEvent(this, "subject_ugc_action", param.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSheetStateChanged(View bottomSheet, int newState) {
        super.onSheetStateChanged(bottomSheet, newState);
        // Only the first state 3 or 4 after showContent set the pending flag is reported.
        if (ugcActionPending) {
            if (newState == 4) {
                trackUgcAction("down");
                ugcActionPending = false;
            } else if (newState == 3) {
                trackUgcAction("up");
                ugcActionPending = false;
            }
        }
        // Automatic exposure is logged once per suppression cycle, on reaching state 6 at default
        // height with an active interest.
        if (newState == 6
                && isSheetHeightDefault() && !suppressExposure && !suppressExposureAfterDrag) {
            if (isInterestActive()) {
                suppressExposure = true;
                TrackUtils.trackEvent(this, "subject_ugc_exposed",
                        new Pair<>("action", "auto"),
                        new Pair<>("item_type", data.type),
                        new Pair<>("source", overlayCustomLayout.getVisibility() == View.VISIBLE ? "subject_mine" : "reviews"));
            }
        }
        // The first departure from state 6 after that exposure locks suppressExposureAfterDrag.
        // The anchor is then recomputed, and with the flags set it falls back to the parent
        // height.
        if (newState != 6
                && suppressExposure && !suppressExposureAfterDrag) {
            suppressExposureAfterDrag = true;
            bottomSheetBehavior.setAnchorOffset(getPeekHeight());
        }

        // State 1 arms pull tracking. Reaching state 3 logs one pull exposure and disarms it, and
        // reaching state 4 disarms it silently.
        if (newState == 1) {
            pullTracked = true;
        }
        if (pullTracked) {
            if (newState == 3) {
                pullTracked = false;
                TrackUtils.trackEvent(this, "subject_ugc_exposed",
                        new Pair<>("action", "pull"),
                        new Pair<>("item_type", data.type),
                        new Pair<>("source", "subject"));
                trackInnerTabClick(tabFragments, overlayViewPager.getCurrentItem());
            } else if (newState == 4) {
                pullTracked = false;
            }
        }

        // Only state 3 makes the overlay pager active and shows the full toolbar. Other states
        // restore the toolbar to match the last scroll offset.
        if (newState == 3) {
            overlayPagerActive = true;
            showPostLayout();
            showToolbarOverlay();
        } else {
            overlayPagerActive = false;
            hidePostLayout();
            updateToolbarForScroll(scrollY);
        }
    }

    private void updateToolbarForScroll(int scrollY) {
        if (infoContainer == null) {
            return;
        }
        // Past the header height the solid subject toolbar shows. Below it the icon-title overlay
        // fades in, and the menu is refreshed so the share icon follows the theme.
        if (scrollY > infoContainer.getHeaderHeight()) {
            showToolbarOverlay();
        } else {
            showIconTitleOverlay(scrollY);
            invalidateOptionsMenu();
        }
    }

    @Override
    public final void showPostLayout() {
        // The post layout appears only when the current tab accepts posting.
        if (isMineUgcTabVisible()) {
            super.showPostLayout();
        }
    }

    /**
     * False without tabs, when the overlay pager is not visible, or at scrollY 0 in state 4.
     * Of the current tab, only UGC fragments, gallery_topic_content with an id, and custom
     * group-topic tabs count. A gallery_topic TopicTabFragment is always false.
     */
    final boolean isMineUgcTabVisible() {
        if (this.data == null || ugcTabs == null || ugcTabs.size() == 0) {
            return false;
        }
        if (overlayViewPager.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (scrollY == 0 && bottomSheetBehavior.state == 4) {
            return false;
        }
        String id;
        if (overlayPagerActive) {
            int currentItem = overlayViewPager.getCurrentItem();
            id = ugcTabs.get(currentItem).id;
            PagerAdapter adapter = overlayViewPager.getAdapter();
            if (adapter instanceof FragmentStatePagerAdapter) {
                Fragment item = ((FragmentStatePagerAdapter) adapter).getItem(currentItem);
                if (item instanceof TopicTabFragment && TextUtils.equals(ugcTabs.get(currentItem).type, "gallery_topic")){
                    return false;
                }
                if (item instanceof UGCBaseFragment || (id != null && ugcTabs.get(currentItem).type.equals("gallery_topic_content")) || (ugcTabs.get(currentItem).type.equals("custom")
                        && ugcTabs.get(currentItem).uri.contains("/group_topic/_content"))) {
                    return true;
                }
            }
        } else {
            int currentItem = mBottomViewPager.getCurrentItem();
            id = ugcTabs.get(currentItem).id;
            PagerAdapter adapter = mBottomViewPager.getAdapter();
            if (adapter instanceof FragmentStatePagerAdapter) {
                Fragment item = ((FragmentStatePagerAdapter) adapter).getItem(currentItem);
                if (item instanceof TopicTabFragment && TextUtils.equals(ugcTabs.get(currentItem).type, "gallery_topic")){
                    return false;
                }
                if (item instanceof UGCBaseFragment || (id != null && ugcTabs.get(currentItem).type.equals("gallery_topic_content")) || (ugcTabs.get(currentItem).type.equals("custom")
                        && ugcTabs.get(currentItem).uri.contains("/group_topic/_content"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showToolbarOverlay() {
        // A new overlay is inflated and bound only when the current one is of another kind, so
        // repeated calls just recolor it. Without data no overlay is built, but the color is still
        // applied.
        boolean needReBind = !(toolbarOverlayView instanceof SubjectToolbarOverlay);
        if (needReBind) {
            SubjectToolbarOverlay toolbarOverlay;
            if (data != null) {
                toolbarOverlay = (SubjectToolbarOverlay) LayoutInflater.from(this).inflate(R.layout.view_subject_toolbar, null);
                toolbarOverlay.bindSubject(data);
                setToolbarOverlayView(toolbarOverlay);
                mScrollDivider.setBackgroundColor(getResources().getColor(R.color.black_transparent_12));
                mScrollDivider.setVisibility(View.VISIBLE);
            }
        }
        setToolbarColor(headerColor);
    }

    private void showIconTitleOverlay(int offset) {
        // Built once per switch from the other overlay kind. The title comes from the subject type
        // and is tinted with titleColor.
        boolean needReBind = !(toolbarOverlayView instanceof IconTitleToolbarOverlayView);
        if (needReBind) {
            IconTitleToolbarOverlayView iconTitleToolbarOverlay;
            if (data != null) {
                iconTitleToolbarOverlay = new IconTitleToolbarOverlayView(this);
                iconTitleToolbarOverlay.setTitleAndIcon(
                        getString(com.talderex.frodo.subject.util.Utils.getTypeTitleResId(data.type)), 0);
                iconTitleToolbarOverlay.setTitleColorAndIconFilter(titleColor, titleColor);
                setToolbarOverlayView(iconTitleToolbarOverlay);
                mScrollDivider.setVisibility(View.GONE);
            }
        }
        updateToolbarAlpha(offset);
    }
    private void updateToolbarAlpha(int scrollOffset) {
        if (infoContainer == null) {
            return;
        }
        // Example: header 600px and offset 150 give 0.25, so alpha (int)(0.25 * 255) = 63. A
        // header height of 0 gives Infinity for a positive offset, capped to 1, and NaN for offset
        // 0, which the cap keeps and the int cast turns into 0.
        float alpha = (float) scrollOffset / infoContainer.getHeaderHeight();
        alpha = alpha > 1 ? 1 : alpha;
        int color = Color.argb((int)(alpha * 255),
                Color.red(headerColor),
                Color.green(headerColor),
                Color.blue(headerColor));
        setToolbarColor(color);
    }

    private void setToolbarColor(int color) {
        // applyColorToolbar always sets the white back arrow, so the light-theme black arrow must
        // be set after it.
        applyColorToolbar(color);
        if (themeMode == 0) {
            mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        } else {
            mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        }
    }

    @Override
    public final void applyColorToolbar(int color) {
        // The color is recorded before updateStatusBar so the status bar can read it. The light
        // theme also gets dark status bar icons.
        customToolbarColor = true;
        toolbarColor = color;
        updateStatusBar();
        if (themeMode == 0) {
            StatusbarUtil.setStatusBarDark(this);
        } else {
            StatusbarUtil.clearStatusBarDark(this);
        }
        mStructureToolBarLayout.mToolBar.setBackgroundColor(color);
        mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        invalidateOptionsMenu();
    }

    protected void refreshScrollOffset() {
        // A "done" interest anchors at the custom peek height. Any other status, or none, anchors
        // at the parent height.
        if (data != null && data.interest != null && TextUtils.equals(data.interest.status, "done")) {
            bottomSheetBehavior.setAnchorOffset(getPeekHeight());
        } else {
            bottomSheetBehavior.setAnchorOffset(super.getPeekHeight());
        }
    }

    /**
     * The one index shared by both tab strips, both pagers and both fragment lists.
     * removeUnknownTabs keeps it limited to types that createTabFragments builds.
     */
    List<UgcTab> ugcTabs = new ArrayList<>();
    /**
     * True only while the sheet is at state 3. It picks the pager read by the post button and by
     * isMineUgcTabVisible.
     */
    boolean overlayPagerActive = false;
    /**
     * Latch for the scroll exposure in onOffsetUpdated, cleared when the user scrolls back above
     * the threshold.
     */
    private boolean mineTabExposed = false;
    private boolean pullTracked = false;
    private int scrollY;

    private void trackInnerTabClick(List<Fragment> overlayTabFragments, int i) {
        // Tracked only for movie, tv, book and music subjects. An index outside the given fragment
        // list, or a tab without a source, sends nothing.
        if ("movie".equals(data.type) || "tv".equals(data.type) || "book".equals(data.type) || "music".equals(data.type)) {
            if (overlayTabFragments != null && overlayTabFragments.size() > 0) {
                if (i < overlayTabFragments.size()&&i >= 0) {
                    String source = ugcTabs.get(i).source;
                    if (source != null) {
                        TrackUtils.trackEvent(this, "click_subject_inner_tab",
                                new Pair<>("subject_id", data.id),
                                new Pair<>("item_type", data.type),
                                new Pair<>("source", source),
                                new Pair<>("click_source", clickedFromMine ? "subject_mine" : ""));
                    }
                }
            }
        }
    }

    private List<Fragment> createTabFragments() {
        // Builds one fragment per tab in ugcTabs order. This keeps indexes aligned only because
        // removeUnknownTabs has already removed other types, and each call returns new instances.
        List<Fragment> fragments = new ArrayList<>();
        for (UgcTab ugcTab : ugcTabs) {
            if (ugcTab.type.equals("review")) {
                ReviewTabFragment fragment = ReviewTabFragment.newInstance(uri, "review", dimmedTextColor, secondaryColor);
                fragment.setSubject(data);
                fragments.add(fragment);
            } else if (ugcTab.type.equals("guide")) {
                ReviewTabFragment fragment = ReviewTabFragment.newInstance(uri, "guide", dimmedTextColor, secondaryColor);
                fragment.setSubject(data);
                fragments.add(fragment);
            } else if (ugcTab.type.equals("gallery_topic")) {
                TopicTabFragment topicTabFragment = TopicTabFragment.newInstance(uri, dimmedTextColor, secondaryColor);
                topicTabFragment.setSubject(data);
                fragments.add(topicTabFragment);
            } else if (ugcTab.type.equals("forum")) {
                ForumTopicsTabFragment topicTabFragment = ForumTopicsTabFragment.newInstance(uri, dimmedTextColor, secondaryColor, true, null);
                topicTabFragment.setSubject(data);
                fragments.add(topicTabFragment);
            } else if (ugcTab.type.equals("annotation")) {
                AnnotationTabFragment annotationTabFragment = AnnotationTabFragment.newInstance(uri, dimmedTextColor, secondaryColor);
                annotationTabFragment.setSubject(data);
                fragments.add(annotationTabFragment);
            } else if (ugcTab.type.equals("gallery_topic_content")) {
                // bg_color comes from colorScheme.secondaryColor and is added only when the
                // subject has a color scheme.
                Uri.Builder uriBuilder = Uri.parse(ugcTab.uri).buildUpon();
                // Tabs with gallery content carry the subject's secondary color as bg_color only
                // when a color scheme exists.
                if (data.colorScheme != null) {
                    uriBuilder.appendQueryParameter("bg_color", data.colorScheme.secondaryColor);
                }
                String builder = uriBuilder.build().toString();
                FrodoRexxarFragment fragment = FrodoRexxarFragment.newInstance(
                        builder, false, false);
                fragments.add(fragment);
            } else if (ugcTab.type.equals("custom")) {
                FrodoRexxarFragment fragment = FrodoRexxarFragment.newInstance(ugcTab.uri, false, false);
                fragment.addWidget(new JoinGroupWidget());
                fragment.addWidget(new RexxarWidget() {
                    @Override
                    public final boolean handle(WebView webView, String uri) {
                        // Links to a group detail page are taken over. If the referring page has
                        // the same path, the screen closes and goes back instead of opening it
                        // again. Other links return false and go on to other handlers.
                        Matcher m = GroupUriHandler.groupDetailItem.getPattern().matcher(uri);
                        if (m.matches()) {
                            String referUri = getReferUri();
                            if (!TextUtils.isEmpty(referUri) && TextUtils.equals(Uri.parse(referUri).getPath(), Uri.parse(uri).getPath())) {
                                finish();
                                return true;
                            }
                            Utils.openUriWithFallback(AppContext.getApplication(), uri);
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

    private void removeUnknownTabs() {
        // Tabs with a null type are dropped too, since the known list holds no null.
        List<String> known = Arrays.asList("review", "guide", "gallery_topic", "forum",
                "annotation", "gallery_topic_content", "custom");
        Iterator<UgcTab> it = ugcTabs.iterator();
        while (it.hasNext()) {
            if (!known.contains(it.next().type)) {
                it.remove();
            }
        }
    }

    public final void setReviewCount(int count) {
        setTabCount(indexOfTab("review"), count);
    }

    private void setTabCountByType(String tabName, int count, String id) {
        // Matches both type and id, so each custom tab gets its own count.
        setTabCount(indexOfTabByTypeAndId(tabName, id), count);
    }

    private int indexOfTab(String type) {
        // Returns the first tab of that type, or -1 when none matches.
        for (int i = 0; i < ugcTabs.size(); i++) {
            if (TextUtils.equals(ugcTabs.get(i).type, type)) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfTabByTypeAndId(String type, String id) {
        for (int i = 0; i < ugcTabs.size(); i++) {
            if (TextUtils.equals(ugcTabs.get(i).type, type)
                    && TextUtils.equals(ugcTabs.get(i).id, id)) {
                return i;
            }
        }
        return -1;
    }

    private void setTabCount(int index, int count) {
        // Out-of-range indexes, including -1 from the lookups, are ignored. A strip that has no
        // view at that index is skipped.
        if (index >= 0 && index < ugcTabs.size()) {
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

    private void selectPagerTab(int index) {
        // Moves both pagers to the same index so the overlay and bottom views stay in step.
        if (index >= 0 && index < ugcTabs.size()) {
            if (overlayTabStrip != null) {
                overlayViewPager.setCurrentItem(index);
            }
            if (mBottomTabStrip != null) {
                mBottomViewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    public final void onTabChanged(int color) {
        // One rounded drawable instance backs both the overlay container and the bottom strip
        // wrapper. The tab layout container gets the plain color.
        GradientDrawable drawable = createRoundedBackground(color);
        overlayContainer.setBackgroundDrawable(drawable);
        findViewById(com.talderex.frodo.baseproject.R.id.overlay_tab_layout_container).setBackgroundColor(color);
        mBottomStripWrapper.setBackgroundDrawable(drawable);
    }

    /**
     * The pending tab and the mine flag are used up only when headerVisible is exactly FALSE; null
     * or TRUE leaves them pending. Both branches select the same tab, and only state values 6 and 4
     * also report a "pull" exposure. onFullScreenEntered runs in every case.
     */
    @Override
    public final void showOverlayWhenReady() {
        super.showOverlayWhenReady();

        // track
        if (data != null && headerVisible != null && !headerVisible) {
            if (bottomSheetBehavior.state == 6
                    ||bottomSheetBehavior.state == 4) {
                TrackUtils.trackEvent(this, "subject_ugc_exposed",
                        new Pair<>("action", "pull"),
                        new Pair<>("item_type", data.type),
                        new Pair<>("source", "subject"));
                if (pendingTabIndex >= 0) {
                    selectPagerTab(pendingTabIndex);
                    pendingTabIndex = -1;
                }
                showMineTab = false;
            } else {
                if (pendingTabIndex >= 0) {
                    selectPagerTab(pendingTabIndex);
                    pendingTabIndex = -1;
                }
                showMineTab = false;
            }
        }
        onFullScreenEntered();
    }

    @Override
    public final void onCommentBannerShow() {
        // A one-way latch: once the banner shows, isBannerShown returns true for the rest of the
        // activity.
        ugcLoaded = true;
    }

    @Override
    public final boolean isBannerShown() {
        return ugcLoaded;
    }

    @Override
    public final void onExpose(SubjectGallery subjectGallery) {
        // Each gallery topic id is reported once per activity. The list is created on first use.
        if (exposedGalleryIds == null) {
            exposedGalleryIds = new ArrayList<>();
        }

        if (exposedGalleryIds.contains(subjectGallery.topic.id)) {
            LogUtils.debug("StructureActivity", "has record topic id=" + subjectGallery.topic.id);
            return;
        }
        TrackUtils.trackEvent(this, "subject_gallery_exposed",
                new Pair<>("gallery_id", subjectGallery.topic.id),
                new Pair<>("subject_id", data.id),
                new Pair<>("subject_type", data.type));
        exposedGalleryIds.add(subjectGallery.topic.id);
    }

    /**
     * Request code 1 matches the canRequestInstall call in onStateChanged. The APK saved
     * there is installed on return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 1 installs, using the file and URLs stored in
        // onStateChanged.
        if (resultCode == RESULT_OK && requestCode == 1) {
            AdDownloadManager.installApk(this, downloadedApkFile, installTrackUrls, 2);
        }
    }

    @Override
    public final void onProgress(DownloadInfo info) {
        // Ads are refreshed only when both fragment lists are non-empty. info is null when called
        // from onResume.
        if (isFinishing()) {
            return;
        }
        if (tabFragments == null || tabFragments.size() == 0) {
            return;
        }

        if (bottomTabFragments == null || bottomTabFragments.size() == 0) {
            return;
        }

        for (Fragment fragment : tabFragments) {
            if (fragment instanceof ReviewTabFragment) {
                ((ReviewTabFragment) fragment).refreshAds(info);
            }
        }
        for (Fragment fragment : bottomTabFragments) {
            if (fragment instanceof ReviewTabFragment) {
                ((ReviewTabFragment) fragment).refreshAds(info);
            }
        }
    }

    /**
     * Kept from the last finished download so that onActivityResult can install after permission
     * is granted.
     */
    private List<String> installTrackUrls;
    private File downloadedApkFile;

    @Override
    public final void onStateChanged(DownloadInfo info, File file) {
        if (isFinishing()) {
            return;
        }
        if (tabFragments == null || tabFragments.size() == 0) {
            return;
        }
        // States 3, 2 and 4 each show a different toast, and other states show none. State 4
        // stores the file, and installs now only when canRequestInstall allows it; otherwise it
        // waits for onActivityResult.
        if (info.state == 3) {
            Toaster.showAltTextRes(this, R.string.feed_ad_download_failed, this);
        } else if (info.state == 2) {
            Toaster.showTextRes(this, R.string.feed_ad_download_cancel_success, this);
        } else if (info.state == 4) {
            Toaster.showTextRes(this, R.string.feed_ad_download_success, this);
            downloadedApkFile = file;
            installTrackUrls = info.installTrackUrls;
            if (AdDownloadManager.canRequestInstall(this, 1)) {
                AdDownloadManager.installApk(this, file, info.installTrackUrls, 2);
            }
        }
        // Every state change also refreshes ads in the review tabs.
        onProgress(info);
    }

    private void setupMineUgcTabs(boolean animate) {
        // Runs only while no overlay mine fragment exists, so repeated calls are ignored until
        // resetToReviewTabs clears it.
        if (overlayMineUgcFragment == null) {
            overlayMineUgcFragment = MineUgcFragment.newInstance(data, secondaryColor, animate);
            bottomMineUgcFragment = MineUgcFragment.newInstance(data, secondaryColor, animate);
            getSupportFragmentManager().beginTransaction().replace(R.id.overlay_custom_layout, overlayMineUgcFragment).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.bottom_custom_layout, bottomMineUgcFragment).commit();
            overlayCustomButton.setVisibility(View.VISIBLE);
            mBottomCustomButton.setVisibility(View.VISIBLE);

            // The 38dp right margin leaves room on both strips for the mine button.
            int padding = UIUtils.dp2px(this, 38);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) overlayTabStrip.getLayoutParams();
            params.rightMargin = padding;
            overlayTabStrip.setLayoutParams(params);
            params = (ViewGroup.MarginLayoutParams) mBottomTabStrip.getLayoutParams();
            params.rightMargin = padding;
            mBottomTabStrip.setLayoutParams(params);

            overlayCustomButton.setOnClickListener(this::onMineTabClicked);
            mBottomCustomButton.setOnClickListener(this::onMineCustomClicked);
            // A tab click leaves mine view first. On the overlay strip it also calls setState(3)
            // unless the state is already 3.
            overlayTabStrip.setOnPreTabClickListener(new PagerSlidingTabStrip.OnPreTabClickListener() {
                @Override
                public final void onPreTabClick(int index) {
                    switchToMineTab(false);
                    if (bottomSheetBehavior.state != 3) {
                        bottomSheetBehavior.setState(3);
                    }
                }
            });
            mBottomTabStrip.setOnPreTabClickListener(new PagerSlidingTabStrip.OnPreTabClickListener() {
                @Override
                public final void onPreTabClick(int index) {
                    switchToMineTab(false);
                }
            });
            overlayTabStrip.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mBottomTabStrip.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * The overlay button also expands the sheet to state 3. The bottom button only switches to the
     * mine view.
     */
    private void onMineTabClicked(View v) {
        TrackUtils.trackEvent(this, "click_subject_inner_tab",
                new Pair<>("subject_id", data.id),
                new Pair<>("item_type", data.type),
                new Pair<>("source", "subject_mine"),
                new Pair<>("click_source", ""));
        switchToMineTab(true);
        bottomSheetBehavior.setState(3);
    }

    private void onMineCustomClicked(View v) {
        TrackUtils.trackEvent(this, "click_subject_inner_tab",
                new Pair<>("subject_id", data.id),
                new Pair<>("item_type", data.type),
                new Pair<>("source", "subject_mine"),
                new Pair<>("click_source", ""));
        switchToMineTab(true);
    }

    private void resetToReviewTabs() {
        // Undoes setupMineUgcTabs: the fragments are removed and cleared, so a later setup creates
        // new ones. The buttons are hidden and the strip margins go back to 0.
        switchToMineTab(false);

        if (overlayMineUgcFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(overlayMineUgcFragment).commit();
            overlayMineUgcFragment = null;
        }
        if (bottomMineUgcFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(bottomMineUgcFragment).commit();
            bottomMineUgcFragment = null;
        }

        // GONE here, unlike the INVISIBLE used by switchToMineTab, so the custom layouts take no
        // space once the mine view is removed.
        overlayCustomLayout.setVisibility(View.GONE);
        mBottomCustomLayout.setVisibility(View.GONE);
        overlayCustomButton.setVisibility(View.GONE);
        mBottomCustomButton.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) overlayTabStrip.getLayoutParams();
        params.rightMargin = 0;
        overlayTabStrip.setLayoutParams(params);
        params = (ViewGroup.MarginLayoutParams) mBottomTabStrip.getLayoutParams();
        params.rightMargin = 0;
        mBottomTabStrip.setLayoutParams(params);

        overlayViewPager.setVisibility(View.VISIBLE);
        mBottomViewPager.setVisibility(View.VISIBLE);
    }

    private void switchToMineTab(boolean mine) {
        if (mine) {
            // Pagers turn INVISIBLE rather than GONE and keep their layout while the mine layouts
            // cover them. The indicator turns transparent and the current titles are unselected.
            overlayCustomLayout.setVisibility(View.VISIBLE);
            mBottomCustomLayout.setVisibility(View.VISIBLE);
            overlayViewPager.setVisibility(View.INVISIBLE);
            mBottomViewPager.setVisibility(View.INVISIBLE);
            overlayTabStrip.setIndicatorColor(Res.getColor(R.color.transparent));
            mBottomTabStrip.setIndicatorColor(Res.getColor(R.color.transparent));
            unselectTabTitle(overlayTabStrip, overlayViewPager.getCurrentItem());
            unselectTabTitle(mBottomTabStrip, mBottomViewPager.getCurrentItem());
            updateMineAvatarTabs(true);
            hidePostLayout();
            applySecondaryColor();
        } else {
            overlayCustomLayout.setVisibility(View.INVISIBLE);
            mBottomCustomLayout.setVisibility(View.INVISIBLE);
            overlayViewPager.setVisibility(View.VISIBLE);
            mBottomViewPager.setVisibility(View.VISIBLE);
            overlayTabStrip.setIndicatorColor(Res.getColor(R.color.common_tab_select_color));
            mBottomTabStrip.setIndicatorColor(Res.getColor(R.color.common_tab_select_color));
            selectTabTitle(overlayTabStrip, overlayViewPager.getCurrentItem());
            selectTabTitle(mBottomTabStrip, mBottomViewPager.getCurrentItem());
            updateMineAvatarTabs(false);
            applySecondaryColor();
            // Back on the tabs, the post layout follows whether the current tab accepts posting.
            if (isMineUgcTabVisible()) {
                showPostLayout();
            } else {
                hidePostLayout();
            }
        }
    }

    /**
     * Each inflated once and reused on every avatar update.
     */
    private RelativeLayout overlayMineTab;
    private RelativeLayout bottomMineTab;

    private void updateMineAvatarTabs(boolean selected) {
        // Nothing changes for a logged-out user. The same background drawable instance goes to
        // both buttons.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            return;
        }
        overlayCustomButton.removeAllViews();
        Drawable drawable;
        if (selected) {
            drawable = createMineTabBackground();
        } else {
            drawable = createTabBackground(secondaryColor);
        }
        overlayCustomButton.setBackgroundDrawable(drawable);
        if (overlayMineTab == null) {
            overlayMineTab = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.view_mine_ugc_tab_selected, overlayCustomButton, false);
        }
        CircleImageView avatar = overlayMineTab.findViewById(R.id.avatar);
        // The avatar's right margin is 10dp when the mine view is selected and 6dp otherwise.
        if (selected) {
            ((ViewGroup.MarginLayoutParams)avatar.getLayoutParams()).rightMargin = UIUtils.dp2px(this, 10);
        } else {
            ((ViewGroup.MarginLayoutParams)avatar.getLayoutParams()).rightMargin = UIUtils.dp2px(this, 6);
        }
        avatar.requestLayout();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        overlayCustomButton.addView(overlayMineTab, params);
        User user = FrodoAccountManager.getInstance().getUser();
        // The avatar loads only when the user has a non-empty avatar URL.
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            ImageLoaderManager.loadDefaultAvatar(user.avatar).into(avatar, null);
        }

        mBottomCustomButton.removeAllViews();
        mBottomCustomButton.setBackgroundDrawable(drawable);
        if (bottomMineTab == null) {
            bottomMineTab = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.view_mine_ugc_tab_selected, mBottomCustomButton, false);
        }
        avatar = bottomMineTab.findViewById(R.id.avatar);
        if (selected) {
            ((ViewGroup.MarginLayoutParams)avatar.getLayoutParams()).rightMargin = UIUtils.dp2px(this, 10);
        } else {
            ((ViewGroup.MarginLayoutParams)avatar.getLayoutParams()).rightMargin = UIUtils.dp2px(this, 6);
        }
        avatar.requestLayout();
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        mBottomCustomButton.addView(bottomMineTab, params);
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            ImageLoaderManager.loadDefaultAvatar(user.avatar).into(avatar, null);
        }
    }

    private static void selectTabTitle(PagerSlidingTabStrip tabStrip, int index) {
        if (tabStrip == null) {
            return;
        }
        // The first child of the strip holds the tab views. An out-of-range index changes nothing.
        View firstChild = tabStrip.getChildAt(0);
        if (index >= 0 && index < ((ViewGroup) firstChild).getChildCount()) {
            View tabView = ((ViewGroup) firstChild).getChildAt(index);
            if (tabView instanceof StructureTabView) {
                ((StructureTabView) tabView).setTitleSelected(true);
            }
        }
    }

    private static void unselectTabTitle(PagerSlidingTabStrip tabStrip, int index) {
        if (tabStrip == null) {
            return;
        }
        View firstChild = tabStrip.getChildAt(0);
        if (index >= 0 && index < ((ViewGroup) firstChild).getChildCount()) {
            View tabView = ((ViewGroup) firstChild).getChildAt(index);
            if (tabView instanceof StructureTabView) {
                ((StructureTabView) tabView).setTitleSelected(false);
            }
        }
    }

    MineUgcFragment overlayMineUgcFragment;
    MineUgcFragment bottomMineUgcFragment;

    private static Drawable createTabBackground(int secondaryColor) {
        // mutate gives this template its own state, so the color filter does not tint other uses
        // of the same drawable resource.
        Drawable template = Res.getDrawable(R.drawable.ic_bg_subject_tab_template).mutate();
        template.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_ATOP);
        Drawable tab = Res.getDrawable(R.drawable.ic_bg_subject_tab);
        Drawable[] layers = new Drawable[] {template, tab};
        return new LayerDrawable(layers);
    }

    private static Drawable createMineTabBackground() {
        // The mine background uses its drawables untinted, unlike the secondary-color tab
        // background.
        Drawable template = Res.getDrawable(R.drawable.ic_bg_subject_tab_me_template);
        Drawable tab = Res.getDrawable(R.drawable.ic_bg_subject_tab_me);
        Drawable[] layers = new Drawable[] {template, tab};
        return new LayerDrawable(layers);
    }

    private List<String> exposedGalleryIds;
    private List<String> exposedReviewIds;
    private boolean feedAdExposed = false;
    private boolean ugcLoaded = false;
    @Override
    public final void onReviewItemExposed(ReviewAdapter.ReviewItem item) {
        // Only the first ad ever seen by this activity is considered, and it is tracked only when
        // its impressionType is 2. Reviews are reported once per review id.
        if (item.viewType == 2) {
            FeedAd ad = (FeedAd) item.data;
            if (!feedAdExposed) {
                feedAdExposed = true;
                if (ad.impressionType == 2) {
                    FeedAdUtils.trackExposure(ad);
                }
            }
        } else if (item.viewType == 1) {
            Review review = (Review) item.data;
            if (exposedReviewIds == null) {
                exposedReviewIds = new ArrayList<>();
            }

            if (exposedReviewIds.contains(review.id)) {
                LogUtils.debug("StructureActivity", "has record review id=" + review.id);
                return;
            }
            TrackUtils.trackEvent(BaseSubjectActivity.this, "subject_module_explore",
                    new Pair<>("module", "review"),
                    new Pair<>("review_id", review.id),
                    new Pair<>("subject_id", data.id),
                    new Pair<>("subject_type", data.type));
            exposedReviewIds.add(review.id);
        }
    }

    /**
     * A JSONException is swallowed and nothing is sent.
     */
    private void trackInstalledApps() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("installed_apps", installedVideoApps(','));

            Tracker.trackEvent(this, "subject_installed_apps", obj.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the installed packages in list order, joined by dlt. For example, if only the second
     * and eighth entries are installed, the result is those two names with one comma between them;
     * with none installed it is empty.
     */
    private String installedVideoApps(char dlt) {
        List<String> packageNames = new ArrayList<>();
        // 腾讯视频
        packageNames.add("com.tencent.qqlive");
        // 优酷
        packageNames.add("com.youku.phone");
        // 爱奇艺
        packageNames.add("com.qiyi.video");
        // 乐视
        packageNames.add("com.letv.android.client");
        // 芒果
        packageNames.add("com.hunantv.imgo.activity");
        // PPTV
        packageNames.add("com.pplive.androidphone");
        // 搜狐
        packageNames.add("com.sohu.sohuvideo");
        // 哔哩
        packageNames.add("tv.danmaku.bili");
        // m1905
        packageNames.add("com.m1905.mobilefree");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < packageNames.size(); i++) {
            String pkg = packageNames.get(i);
            if (PackageUtils.isAppInstalled(this, pkg)) {
                if (sb.length() > 0) {
                    sb.append(dlt);
                }
                sb.append(pkg);
            }
        }
        return sb.toString();
    }

    /**
     * Opens a subject screen from a raw URI, with the same null third argument as openSubject.
     */
    public static void openSubjectUri(Activity context, String uri) {
        SubjectInfoUtils.startSubjectActivity(context, uri, null);
    }

    @Override
    public final boolean shouldUseToolbarOverlay() {
        // Always true, which keeps the toolbar overlay in use.
        return true;
    }
}
