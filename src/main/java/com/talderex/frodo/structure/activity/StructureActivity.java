/*
 * Base screen that reads a "uri" extra, downloads that resource as JSON, parses it into the type
 * argument T and hands it to the subclass through onDataLoaded. It builds a shared layout around
 * the result: a collapsing header and toolbar, a bottom tab strip with a pager, and a second
 * "overlay" pager inside an anchor bottom sheet. onCreate wires the views and the sheet, then
 * fetchContent drives the loading, content and error states. Header height reports from
 * StructureToolBarLayout decide headerVisible, which showOverlayWhenReady waits for. The toolbar
 * color, the sheet state and the dim layer's visibility are read together to tint the status bar.
 */
package com.talderex.frodo.structure.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.FrodoCoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.ShareableActivity;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.structure.helper.ViewPagerStatusHelper;
import com.talderex.frodo.structure.view.FrodoSmartRefreshLayout;
import com.talderex.frodo.structure.view.HeightObservableView;
import com.talderex.frodo.structure.view.StructureToolBarLayout;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.DeviceUtils;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.zeno.transformer.StringTransformer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppbarLayoutBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Subclasses must name T directly in their extends clause, because fetchContent reads it from the
 * generic superclass. The activity registers itself as the listener for tab widths, the empty-view
 * refresh, keyboard changes and toolbar offset updates.
 */
public abstract class StructureActivity<T> extends ShareableActivity
        implements View.OnClickListener, PagerSlidingTabStrip.TabWidthCallback,
        EmptyView.OnRefreshListener,
        KeyboardRelativeLayout.OnKeyBoardChangeListener, StructureToolBarLayout.OffsetUpdateCallback {

    private static final String TAG = "StructureActivity";
    @BindView(R.id.coordinator_container)
    public CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.appbar)
    public AppBarLayout mAppBarLayout;
    @BindView(R.id.header_toolbar_layout)
    public View mHeaderToolbarLayout;
    @BindView(R.id.keyboard_container_layout)
    public KeyboardRelativeLayout mKeyboardRelativeLayout;
    @BindView(R.id.fancy_react)
    protected LottieAnimationView mFancyReact;
    @BindView(R.id.subject_overlay)
    public View mSubjectLayer;
    @BindView(R.id.tips_animation)
    public LottieAnimationView mTipsAnimation;
    @BindView(R.id.tips_ok_button)
    public TextView mTipsOkButton;
    @BindView(R.id.tips_layout)
    public LinearLayout mTipsLayout;
    @BindView(R.id.tips_layout_container)
    public FrameLayout mTipsLayoutContainer;

    @BindView(R.id.bottom_tab_layout)
    public PagerSlidingTabStrip mBottomTabStrip;
    @BindView(R.id.bottom_view_pager)
    public HackViewPager mBottomViewPager;
    @BindView(R.id.btn_post)
    public FloatingActionButton mPostButton;
    @BindView(R.id.bottom_viewpager_container)
    public FrameLayout mBottomViewPagerLayout;
    @BindView(R.id.btn_post_layout)
    public FrameLayout mPostLayout;
    @BindView(R.id.structure_bottom_fix_layout)
    public FrameLayout mBottomFixLayout;
    @BindView(R.id.bottom_custom_layout)
    public FrameLayout mBottomCustomLayout;
    @BindView(R.id.bottom_custom_button)
    public RelativeLayout mBottomCustomButton;
    @BindView(R.id.bottom_strip_wrapper)
    public View mBottomStripWrapper;
    @BindView(R.id.bottom_strip_drag_line)
    public View mBottomStripLine;
    @BindView(R.id.bottom_strip_divider)
    public View mBottomStripDivider;
    @BindView(R.id.bottom_divider_tab_strip)
    public View mBottomTagStripDivider;
    @BindView(R.id.scroll_divider)
    public View mScrollDivider;
    @BindView(R.id.pull_refresh)
    public FrodoSmartRefreshLayout mPullRefreshContainer;

    /**
     * The fields from here to contentView are looked up by hand in the inflated content layout,
     * not bound by ButterKnife, because that layout is added after binding.
     */
    public FrodoCoordinatorLayout overlayContainerWrapper;
    public View overlayContainer;
    public PagerSlidingTabStrip overlayTabStrip;
    public HackViewPager overlayViewPager;

    public AnchorBottomSheetBehavior bottomSheetBehavior;
    public View bottomSheetOverlay;
    private View overlayDragLine;
    protected View contentView;

    @BindView(R.id.empty_view)
    public EmptyView mEmptyView;
    @BindView(R.id.overlay)
    public View mLayer;
    @BindView(R.id.progress_bar)
    public FooterView mProgressView;
    @BindView(R.id.progress_container)
    public FrameLayout mProgressContainer;
    @BindView(R.id.structure_header_appbar_layout)
    public StructureToolBarLayout mStructureToolBarLayout;
    @BindView(R.id.structure_header_container)
    public HeightObservableView mStructureHeaderContainer;
    @BindView(R.id.fixed_top_container)
    public FrameLayout mFixedTopContainer;
    @BindView(R.id.fixed_top_container_another)
    public FrameLayout mFixedTopContainerAnother;

    public AppbarLayoutBehavior appBarBehavior;

    /**
     * True only when the header came from setOverlayHeaderView. It disables the top-margin
     * adjustment in updateHeaderMargin and the margin subtraction in updateHeaderHeight.
     */
    private boolean headerViewSet = false;
    /**
     * Tri-state flag: null until updateHeaderHeight first measures the header.
     * showOverlayWhenReady keeps polling while it is null.
     */
    protected Boolean headerVisible = null;
    protected boolean customToolbarColor = false;
    /**
     * Base color for the toolbar and the status bar tint. The applyXxxToolbar methods overwrite
     * it.
     */
    protected int toolbarColor = 0;
    /**
     * Set by setStatusBarTransparent. While true, the status bar is never tinted, and status bar
     * height is not subtracted in getAvailableHeight or updateHeaderHeight.
     */
    public boolean statusBarTransparent = false;
    protected View toolbarOverlayView;
    /**
     * Direction of the last overlay swap: true when the toolbar scroll offset grew since the
     * previous swap. It selects which pair of slide animations is used.
     */
    protected boolean toolbarScrollDown = true;
    private int lastScrollOffset;
    public String uri;
    /**
     * Unparsed response body, kept next to the parsed data.
     */
    protected String rawContent;
    public T data;
    public ViewStub emptyViewStub;
    public ViewPagerStatusHelper pagerStatusHelper;
    public View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structure_layout);
        // Binding must come after setContentView, because the @BindView ids live in the base
        // layout set just above.
        ButterKnife.bind(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The content is inflated with the keyboard layout as parent only to get matching layout
        // params; it is attached explicitly below. A layout returned by getContentLayoutId must
        // contain every id looked up next, or the following calls on those views fail.
        contentView = inflater.inflate(getContentLayoutId(), mKeyboardRelativeLayout, false);
        overlayContainerWrapper = (FrodoCoordinatorLayout) contentView.findViewById(
                R.id.overlay_viewpager_container_wrapper);
        overlayContainer = contentView.findViewById(R.id.overlay_viewpager_container);
        overlayTabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.overlay_tab_layout);
        overlayViewPager = (HackViewPager) contentView.findViewById(R.id.overlay_view_pager);
        bottomSheetOverlay = contentView.findViewById(R.id.bottom_sheet_overlay);
        overlayDragLine = contentView.findViewById(R.id.overlay_drag_line);
        // Index 4 fixes the content's z-order among the base layout's children; ViewGroup.addView
        // throws if the parent has fewer than 4 children.
        mKeyboardRelativeLayout.addView(
                contentView, 4, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        uri = getIntent().getStringExtra("uri");
        mKeyboardRelativeLayout.setOnKeyBoardChangeListener(this);
        mBottomTabStrip.setTabWidthCallback(this);
        overlayTabStrip.setTabWidthCallback(this);
        // Created only after both tab strips and pagers exist, since it receives the bottom pair
        // and the overlay pair together.
        pagerStatusHelper = new ViewPagerStatusHelper(this,
                mBottomTabStrip, mBottomViewPager, overlayTabStrip, overlayViewPager);

        mEmptyView.setRefreshListener(this);
        mEmptyView.imageResId = getEmptyViewResId();
        mStructureToolBarLayout.addOffsetCallback(this);
        setSupportActionBar(mStructureToolBarLayout.mToolBar);
        mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        // An empty title keeps the support action bar from showing the activity label over the
        // custom header.
        setTitle("");
        mStructureToolBarLayout.mToolBar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

        // Casts the app bar's CoordinatorLayout behavior; the layout must declare an
        // AppbarLayoutBehavior for this cast to succeed.
        appBarBehavior = (AppbarLayoutBehavior) layoutParams.getBehavior();
        // The sheet is configured before any fetch starts. It is not hideable, its peek height
        // comes from getSheetOffset (0 by default), its anchor from getPeekHeight, and it starts
        // in state 4, the state hideOverlay returns it to.
        bottomSheetBehavior = AnchorBottomSheetBehavior.from(overlayContainer);
        bottomSheetBehavior.hideable = false;
        bottomSheetBehavior.expandedOffset = getSheetAnchorOffset();
        bottomSheetBehavior.setPeekHeight(getSheetOffset());
        bottomSheetBehavior.setAnchorOffset(getPeekHeight());
        bottomSheetBehavior.setState(4);
        bottomSheetBehavior.skipCollapsed = false;
        bottomSheetBehavior.addBottomSheetCallback(
                new AnchorBottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public final void onSlide(View bottomSheet, float slideOffset) {
                        StructureActivity.this.onSheetSlide(bottomSheet, slideOffset);
                    }

                    @Override
                    public final void onStateChanged(View bottomSheet, int newState) {
                        StructureActivity.this.onSheetStateChanged(bottomSheet, newState);
                    }
                });
        // With no uri, nothing is requested and the screen stays in its initial state until a
        // subclass acts.
        if (!TextUtils.isEmpty(uri)) {
            fetchContent();
        }

        bottomSheetOverlay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlay();
                    }
                });
        // Called after bottomSheetBehavior is set, because updateStatusBar reads the sheet state.
        applyLightToolbar();
        mPostButton.setOnClickListener(this);
        // Registration is balanced by the unregister in onDestroy.
        BusProvider.getBus().register(this);
    }

    /**
     * Called by the toolbar layout once its height is known.
     */
    public void onToolbarLaidOut() {
        updateHeaderMargin();
    }

    /**
     * Applies the peek height again, e.g. after the header changed size.
     */
    public void refreshBottomSheet() {
        // The null check covers calls made before onCreate has created the behavior.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setAnchorOffset(getPeekHeight());
        }
    }

    protected int getContentLayoutId() {
        return R.layout.view_content_overlay_viewpager_container_wrapper;
    }

    /**
     * The two colors are static fields, so they apply to every ViewPagerStatusHelper. Both pagers'
     * selections are then redrawn at their current items so the new colors show at once.
     */
    protected final void updatePageState(int primaryColorGray, int primaryColorGrayAlpha) {
        ViewPagerStatusHelper.grayAlphaColor = primaryColorGrayAlpha;
        ViewPagerStatusHelper.grayColor = primaryColorGray;
        pagerStatusHelper.updateTabSelection(mBottomViewPager.getCurrentItem());
        pagerStatusHelper.updateSecondaryTabSelection(overlayViewPager.getCurrentItem());
    }

    protected final void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarTransparent = true;
            StatusBarCompat.setStatusBarTranslucent(this, true);
        }
    }

    /**
     * Returns 0 when the toolbar layout is not bound yet.
     */
    protected final int getToolbarScrollOffset() {
        if (mStructureToolBarLayout != null) {
            return mStructureToolBarLayout.getScrollOffset();
        }
        return 0;
    }

    /**
     * Full screen height minus the status bar; for example, 2340 − 80 = 2260 px. onCreate and
     * refreshBottomSheet pass it as the sheet's anchor offset.
     */
    protected int getPeekHeight() {
        int screenHeight = UIUtils.getScreenHeight(this);
        int statusBarHeight = UIUtils.getStatusBarHeight(this);
        return screenHeight - statusBarHeight;
    }

    /**
     * Re-posts itself every 100 ms on the app bar until updateHeaderHeight has set headerVisible.
     * When headerVisible is false, it shows the overlay wrapper and, on the next frame, matches
     * the overlay pager to the bottom pager's page and moves the sheet to state 3. When
     * headerVisible is true, it does nothing.
     */
    protected void showOverlayWhenReady() {
        if (headerVisible != null) {
            if (!headerVisible) {
                overlayContainerWrapper.setVisibility(View.VISIBLE);
                // Posting lets the wrapper go through layout after becoming visible before the
                // sheet is moved.
                overlayContainerWrapper.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                overlayViewPager.setCurrentItem(
                                        mBottomViewPager.getCurrentItem());
                                bottomSheetBehavior.setState(3);
                            }
                        });
            }
        } else {
            mAppBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOverlayWhenReady();
                }
            }, 100);
        }
    }

    protected final void hideOverlay() {
        LogUtils.info(TAG, "hideOverlayView");
        bottomSheetBehavior.setState(4);
    }

    /**
     * States 5 and 4 hide the dim overlay and retint. State 3 retints and then falls through to
     * show the dim overlay. Every other state shows the overlay without retinting, because
     * onSheetSlide keeps the tint current while the sheet moves.
     */
    protected void onSheetStateChanged(View bottomSheet, int newState) {
        switch (newState) {
            case 5:
            case 4:
                bottomSheetOverlay.setVisibility(View.GONE);
                updateStatusBar();
                break;
            case 3:
                updateStatusBar();
                // don't break
            default:
                bottomSheetOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dim overlay's alpha follows the slide offset directly, so it is fully opaque when the
     * offset reaches 1.
     */
    protected void onSheetSlide(View bottomSheet, float slideOffset) {
        bottomSheetOverlay.setAlpha(slideOffset);
        if (!statusBarTransparent) {
            updateStatusBarTint(slideOffset);
        }
    }

    @Override
    public void onRefreshClick() {
        fetchContent();
    }

    protected int getSheetOffset() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected void fetchContent() {
        // getClass()需要是抽象类的子类来调用才能够拿到actualTypeArguments
        final Class<T> itemClass =
                (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                        .getActualTypeArguments()[0];
        // The loading state is shown before the request is built, so a retry from the empty view
        // shows progress at once.
        showLoading();
        String url = buildRequestUrl(uri);
        HttpRequest.Builder<String> builder = new HttpRequest.Builder<String>()
                .url(url)
                .method(0)
                .responseType(String.class)
                .transformer(new StringTransformer());
        builder.listener = new Listener<String>() {
            @Override
            public void onSuccess(String s) {
                // If the activity is finishing, the response is dropped so that no views of a
                // closing screen are touched.
                if (isFinishing()) {
                    return;
                }
                rawContent = s;
                // Gson parses the stored body into the class resolved above.
                data = GsonHelper.getGson().fromJson(rawContent, itemClass);
                // onDataLoaded runs even when canShowContent returns false. This lets a subclass
                // receive the data while keeping the loading state up.
                if (canShowContent()) {
                    showContent();
                }
                onDataLoaded(data);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A subclass handleError that returns true takes over the error entirely.
                // Otherwise the generic error view is shown. The listener returns true on both
                // paths.
                if (handleError(error)) {
                    return true;
                }
                showError(error);
                return true;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * The progress container is always shown, but the spinner runs only while the empty view is in
     * NONE mode.
     */
    protected void showLoading() {
        mProgressContainer.setVisibility(View.VISIBLE);
        if (mEmptyView.mode == EmptyView.Mode.NONE) {
            mProgressView.showProgress();
        }
    }

    protected boolean canShowContent() {
        return true;
    }

    /**
     * Replaces the page with the empty view's error message and hides every content container that
     * showContent restores.
     */
    public final void showError(final FrodoError error) {
        mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
        mProgressContainer.setVisibility(View.GONE);
        mProgressView.hideProgress();
        mBottomFixLayout.setVisibility(View.GONE);
        overlayContainerWrapper.setVisibility(View.GONE);
        mBottomViewPagerLayout.setVisibility(View.GONE);
        mStructureToolBarLayout.mHeaderToolbarOverlay.setVisibility(View.GONE);
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * The hidden containers come back only when the empty view reports loading. The progress
     * indicator is cleared on every call.
     */
    protected void showContent() {
        if (mEmptyView.isLoading()) {
            mEmptyView.hide();
            mBottomFixLayout.setVisibility(View.VISIBLE);
            overlayContainerWrapper.setVisibility(View.VISIBLE);
            bottomSheetOverlay.setVisibility(View.GONE);
            mBottomViewPagerLayout.setVisibility(View.VISIBLE);
            mStructureToolBarLayout.mHeaderToolbarOverlay.setVisibility(View.VISIBLE);
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
        }
        mProgressContainer.setVisibility(View.GONE);
        mProgressView.hideProgress();
    }

    protected int getEmptyViewResId() {
        return R.drawable.ic_new_empty_view_default;
    }

    protected String buildRequestUrl(String uri) {
        return Utils.getApiUrl(true, Uri.parse(uri).getPath());
    }

    protected abstract void onDataLoaded(T data);

    /**
     * Applies only to headers added by setupHeaderView. It pushes the header below the toolbar by
     * setting its top margin to the toolbar height. The header's layout params must be
     * LinearLayout params for the cast to succeed.
     */
    public void updateHeaderMargin() {
        if (headerView != null && !headerViewSet) {
            LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) headerView.getLayoutParams());
            if (lp != null) {
                lp.topMargin = mStructureToolBarLayout.getToolbarHeight();
                headerView.setLayoutParams(lp);
            }
        }
    }

    /**
     * The header is registered for offset callbacks when it implements the interface, so it can
     * react to scrolling. Clearing headerViewSet keeps updateHeaderMargin active for it.
     */
    protected void setupHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        if (headerView instanceof StructureToolBarLayout.OffsetUpdateCallback) {
            final StructureToolBarLayout.OffsetUpdateCallback offsetUpdateCallback =
                    (StructureToolBarLayout.OffsetUpdateCallback) headerView;
            mStructureToolBarLayout.addOffsetCallback(offsetUpdateCallback);
        }
        mStructureToolBarLayout.addHeaderView(headerView, false);
        this.headerView = headerView;
        headerViewSet = false;
    }

    /**
     * Same as setupHeaderView, but the header is added in overlay mode. headerViewSet is set,
     * which skips the top-margin handling.
     */
    protected void setOverlayHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }

        if (headerView instanceof StructureToolBarLayout.OffsetUpdateCallback) {
            final StructureToolBarLayout.OffsetUpdateCallback offsetUpdateCallback =
                    (StructureToolBarLayout.OffsetUpdateCallback) headerView;
            mStructureToolBarLayout.addOffsetCallback(offsetUpdateCallback);
        }
        mStructureToolBarLayout.addHeaderView(headerView, true);
        this.headerView = headerView;
        headerViewSet = true;
    }

    @Override
    public void onKeyBoardStateChange(int state) {

    }

    /**
     * On MIUI with the global setting "force_fsg_nav_bar" nonzero, the navigation bar height is
     * added back to the screen height. The status bar is then subtracted unless it is transparent;
     * for example, 2340 + 130 − 80 = 2390 px.
     */
    protected int getAvailableHeight() {
        int screenHeight = UIUtils.getScreenHeight(this);
        if (DeviceUtils.isMiui()) {
            if (Settings.Global.getInt(getContentResolver(),
                    "force_fsg_nav_bar", 0) != 0) {
                screenHeight += com.talderex.frodo.baseproject.util.Utils.getNavigationBarHeight(this);
            }
        }

        return !statusBarTransparent
                ? (screenHeight - UIUtils.getStatusBarHeight(this))
                : screenHeight;
    }

    /**
     * Both pagers are filled through the helper from a shared title list: mainFragments go to one
     * pager and subFragments to the other.
     */
    protected void setupFragments(
            List<String> titles,
            List<Fragment> mainFragments,
            List<Fragment> subFragments) {
        pagerStatusHelper.setupPagers(
                this, getSupportFragmentManager(), titles, mainFragments, subFragments);
    }

    protected void onTabChanged(int position) {
    }

    protected void showPostLayout() {
        mPostLayout.setVisibility(View.VISIBLE);
    }

    public final void hidePostLayout() {
        mPostLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
    }

    /**
     * The offset is only logged; only the height is passed on.
     */
    @Override
    public void onOffsetUpdated(int offset, int height) {
        LogUtils.info(TAG, "onOffsetUpdate: " + offset);
        onHeaderHeightChanged(height);
    }

    protected void onHeaderHeightChanged(int height) {
        LogUtils.info(TAG, "onGetHeaderHeight: " + height);
        updateHeaderHeight(false, height);
    }

    /**
     * Decides headerVisible once, unless force is true. The header counts as fitting when its
     * height is at most the available height minus the toolbar layout's header top margin. That
     * margin is subtracted only for a non-overlay header with an opaque status bar. Example:
     * available 2260 and margin 150 give a threshold of 2110. A height of 2000 fits, so the
     * overlay wrapper is hidden; a height of 2500 does not, so onHeaderShown runs.
     */
    protected void updateHeaderHeight(boolean force, int visibleHeight) {
        LogUtils.info(TAG, "onGetHeaderHeight force: " + visibleHeight);
        if (headerVisible == null || force) {
            int availableHeight = getAvailableHeight();
            headerVisible = visibleHeight <= (availableHeight
                    - (!statusBarTransparent && !headerViewSet
                    ? mStructureToolBarLayout.getHeaderMarginTop() : 0));
            if (headerVisible) {
                hideHeaderContainer();
                return;
            }
            onHeaderShown();
        }
    }

    public void onHeaderShown() {
    }

    public void hideHeaderContainer() {
        overlayContainerWrapper.setVisibility(View.GONE);
    }

    public void hideOverlayContainerPlaceholder() {
    }

    public final boolean isContainerVisible() {
        return overlayContainerWrapper.getVisibility() == View.VISIBLE;
    }

    public final boolean isOverlayShown() {
        // A null headerVisible counts as not shown.
        return headerVisible != null && headerVisible;
    }

    protected final boolean isSheetExpanded() {
        return bottomSheetBehavior.state == 3;
    }

    /**
     * A white toolbar needs dark status bar icons and the black back arrow. The status bar tint is
     * refreshed with the new color first.
     */
    protected final void applyLightToolbar() {
        int color = getResources().getColor(R.color.white);
        customToolbarColor = false;
        toolbarColor = color;
        updateStatusBar();
        StatusbarUtil.setStatusBarDark(this);
        mStructureToolBarLayout.mToolBar.setBackgroundColor(color);
        mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        invalidateOptionsMenu();
    }

    /**
     * Unlike the light and color variants, this does not call updateStatusBar, so the status bar
     * keeps its previous tint until the next update.
     */
    protected final void applyTransparentToolbar() {
        int color = getResources().getColor(R.color.transparent);
        customToolbarColor = false;
        toolbarColor = color;
        StatusbarUtil.clearStatusBarDark(this);
        mStructureToolBarLayout.mToolBar.setBackgroundColor(color);
        mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        invalidateOptionsMenu();
    }

    /**
     * Marks the color as custom and switches to light status bar icons and the white back arrow,
     * which suits dark colors.
     */
    protected void applyColorToolbar(int color) {
        customToolbarColor = true;
        toolbarColor = color;
        updateStatusBar();
        StatusbarUtil.clearStatusBarDark(this);
        mStructureToolBarLayout.mToolBar.setBackgroundColor(color);
        mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        invalidateOptionsMenu();
    }

    /**
     * Swaps the view shown over the toolbar. Two nulls, or two views of the same class, are
     * ignored, so repeated calls with an equivalent view cause no animation. The scroll direction
     * since the last swap is recorded for choosing the animations.
     */
    protected final void setToolbarOverlayView(View overlayView) {
        if (toolbarOverlayView == null && overlayView == null) {
            return;
        }

        if (toolbarOverlayView != null
                && overlayView != null
                && toolbarOverlayView.getClass() == overlayView.getClass()) {
            return;
        }

        int currentOffset = getToolbarScrollOffset();
        if (currentOffset > lastScrollOffset) {
            toolbarScrollDown = true;
        } else {
            toolbarScrollDown = false;
        }
        toolbarOverlayView = overlayView;
        lastScrollOffset = currentOffset;
        invalidateOptionsMenu();

        // Subclasses that opt out get an immediate swap without animation.
        if (!shouldUseToolbarOverlay()) {
            mStructureToolBarLayout.setOverlayView(overlayView);
            return;
        }

        // If a previous fade is still running, both animations are cancelled, any outgoing view is
        // removed, and the new view is set directly, so fades never overlap.
        if (mStructureToolBarLayout.isFadingHeader || mStructureToolBarLayout.isFadingOverlay) {
            if (mStructureToolBarLayout.isFadingHeader) {
                mStructureToolBarLayout.fadingHeader.clearAnimation();
                mStructureToolBarLayout.isFadingHeader = false;
                mStructureToolBarLayout.fadingHeader = null;
            }

            if (mStructureToolBarLayout.isFadingOverlay) {
                mStructureToolBarLayout.fadingOverlay.clearAnimation();
                mStructureToolBarLayout.mHeaderToolbarOverlay.removeView(
                        mStructureToolBarLayout.fadingOverlay);
                mStructureToolBarLayout.isFadingOverlay = false;
                mStructureToolBarLayout.fadingOverlay = null;
            }
            mStructureToolBarLayout.setOverlayView(overlayView);
            return;
        }

        // With no new view and nothing currently in the overlay, the overlay container is simply
        // hidden.
        if (overlayView == null && mStructureToolBarLayout.mHeaderToolbarOverlay.getChildCount() == 0) {
            mStructureToolBarLayout.mHeaderToolbarOverlay.removeAllViews();
            mStructureToolBarLayout.mHeaderToolbarOverlay.setVisibility(View.GONE);
            return;
        }

        mStructureToolBarLayout.mHeaderToolbarOverlay.setVisibility(View.VISIBLE);

        // The outgoing view is the overlay's last child. It is faded out and removed when its
        // animation ends.
        if (mStructureToolBarLayout.mHeaderToolbarLayout.getChildCount() > 0) {
            mStructureToolBarLayout.fadingOverlay = mStructureToolBarLayout.mHeaderToolbarOverlay.getChildAt(
                    mStructureToolBarLayout.mHeaderToolbarOverlay.getChildCount() - 1);
        } else {
            mStructureToolBarLayout.fadingOverlay = null;
        }

        if (overlayView != null) {
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A value of -1 is RelativeLayout.TRUE, which enables each rule.
            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            mStructureToolBarLayout.mHeaderToolbarOverlay.addView(overlayView, lp);
            mStructureToolBarLayout.fadingHeader = overlayView;
        } else {
            mStructureToolBarLayout.fadingHeader = null;
        }

        mStructureToolBarLayout.getScrollOffset();

        // When scrolling down, the new view rises in from the bottom and the old one leaves
        // through the top; when scrolling up, the directions are reversed.
        if (toolbarScrollDown) {
            mStructureToolBarLayout.slideFadeIn =
                    AnimationUtils.loadAnimation(AppContext.getApplication(),
                            R.anim.toolbar_slide_fade_in_from_bottom);
            mStructureToolBarLayout.slideFadeOut =
                    AnimationUtils.loadAnimation(AppContext.getApplication(),
                            R.anim.toolbar_slide_fade_out_to_top);
        } else {
            mStructureToolBarLayout.slideFadeIn =
                    AnimationUtils.loadAnimation(AppContext.getApplication(),
                            R.anim.toolbar_slide_fade_in_from_top);
            mStructureToolBarLayout.slideFadeOut =
                    AnimationUtils.loadAnimation(AppContext.getApplication(),
                            R.anim.toolbar_slide_fade_out_to_bottom);
        }

        if (mStructureToolBarLayout.fadingOverlay == null) {
            mStructureToolBarLayout.isFadingOverlay = false;
        } else {
            mStructureToolBarLayout.slideFadeOut.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mStructureToolBarLayout.isFadingOverlay = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mStructureToolBarLayout.isFadingOverlay = false;
                            mStructureToolBarLayout.mHeaderToolbarOverlay.removeView(mStructureToolBarLayout.fadingOverlay);
                            mStructureToolBarLayout.fadingOverlay = null;
                        }
                    });

            mStructureToolBarLayout.fadingOverlay.startAnimation(mStructureToolBarLayout.slideFadeOut);
            // The flag is set right after starting, not only in onAnimationStart, so a swap that
            // arrives before the animation's first frame still sees a fade in progress.
            mStructureToolBarLayout.isFadingOverlay = true;
        }

        if (mStructureToolBarLayout.fadingHeader == null) {
            mStructureToolBarLayout.isFadingHeader = false;
            return;
        }

        mStructureToolBarLayout.slideFadeIn.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mStructureToolBarLayout.isFadingHeader = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mStructureToolBarLayout.isFadingHeader = false;
                        mStructureToolBarLayout.fadingHeader = null;
                    }
                });
        mStructureToolBarLayout.fadingHeader.startAnimation(mStructureToolBarLayout.slideFadeIn);
        // While isFadingHeader is true, the next swap goes through the cancel branch above.
        mStructureToolBarLayout.isFadingHeader = true;
    }

    protected boolean shouldUseToolbarOverlay() {
        return true;
    }

    protected final View getToolbarOverlayView() {
        return toolbarOverlayView;
    }

    public final void showLayer() {
        mLayer.setVisibility(View.VISIBLE);
        updateStatusBar();
    }

    public final void hideLayer() {
        mLayer.setVisibility(View.GONE);
        updateStatusBar();
    }

    /**
     * A slide offset of 1 means any sheet dim is drawn at full strength.
     */
    protected void updateStatusBar() {
        updateStatusBarTint(1f);
    }

    /**
     * Does nothing below API 23 or when the status bar is transparent. With the sheet in state 4
     * or 5 and no dim layer, the status bar takes the toolbar color as is. Otherwise the toolbar
     * color, the sheet dim and the layer dim are stacked on a small bitmap, and Palette's dominant
     * color of that composite becomes the status bar color.
     */
    private void updateStatusBarTint(float slideOffset) {
        if (statusBarTransparent) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if ((bottomSheetBehavior.state == 4
                || bottomSheetBehavior.state == 5)
                && mLayer.getVisibility() == View.GONE) {
            StatusBarCompat.setStatusBarColor2(this, toolbarColor);
        } else {
            Drawable header = new ColorDrawable(toolbarColor);
            Drawable sheet = null;
            if (bottomSheetBehavior.state == 2
                    || bottomSheetBehavior.state == 1
                    || bottomSheetBehavior.state == 3) {
                sheet = new ColorDrawable(getResources().getColor(R.color.black_transparent_60));
                // The sheet dim's alpha follows the slide. For example, an offset of 0.5 gives
                // (int) 127.5 = 127.
                sheet.setAlpha((int) (255 * slideOffset));
            }
            Drawable layer =
                    mLayer.getVisibility() == View.VISIBLE
                            ? new ColorDrawable(getResources().getColor(R.color.black_transparent_60)) : null;

            // A 10×10 bitmap is enough, because every layer is a flat color covering the whole
            // canvas.
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            header.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            header.draw(canvas);
            if (sheet != null) {
                sheet.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                sheet.draw(canvas);
            }
            if (layer != null) {
                layer.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layer.draw(canvas);
            }

            // Filters are cleared so Palette does not discard very dark or light colors.
            // Generation is asynchronous, so the status bar is updated in the callback, falling
            // back to toolbarColor.
            Palette.from(bitmap).clearFilters().generate(
                    new Palette.PaletteAsyncListener() {
                        @Override
                        public final void onGenerated(Palette p) {
                            int color = p.getDominantColor(toolbarColor);
                            StatusBarCompat.setStatusBarColor2(StructureActivity.this, color);
                        }
                    });
        }
    }

    /**
     * Screenshots are allowed only when the parent allows them, the sheet is in state 4, and the
     * header is not scrolled past its end. Example: offset 300 + toolbar 150 + 5 dp (15 px at
     * density 3) = 465, which is at most a total height of 600, so the result is true.
     */
    @Override
    public final boolean isScreenShotPermitted() {
        if (super.isScreenShotPermitted()) {
            if (bottomSheetBehavior.state == 4) {
                int scrollOffset = mStructureToolBarLayout.getScrollOffset();
                int toolbarHeight = mHeaderToolbarLayout.getHeight();
                return scrollOffset + toolbarHeight + UIUtils.dip2px(StructureActivity.this, 5.0F)
                        <= mStructureToolBarLayout.getTotalHeight();
            }
        }
        return false;
    }

    /**
     * The hook lets a subclass take over errors in fetchContent; returning true skips showError.
     */
    public boolean handleError(FrodoError error) {
        return false;
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    protected int getSheetAnchorOffset() {
        return 0;
    }

    /**
     * Receives bus events because onCreate registers the activity with BusProvider's bus.
     */
    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent == null) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no bus event reaches the activity once it is
        // being destroyed.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onTabWidthMeasured() {
    }
}
