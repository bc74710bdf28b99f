/*
 * Builds a screen whose content lives in a bottom sheet, with a tab strip, a header strip rounded
 * at the top and coloured per tab, and an optional one-time tips layer. onCreate sets the overlay
 * wrapper's top margin and wires taps on the overlay areas to open or close the sheet. Sheet state
 * and slide callbacks then hide or fade the tab overlay, show the tips, and move the sheet anchor.
 * Height reports from the toolbar layout are debounced through a main-thread handler into
 * updateHeaderHeight, which repaints with the stored colour. The tipsShown and tipsDismissed flags
 * keep onSheetStateChanged from showing the tips more than once.
 */
package com.talderex.frodo.structure.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IAddDouListAble;
import com.talderex.frodo.structure.view.StructureToolBarLayout;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public abstract class SubjectStructureActivity<T> extends StructureActivity<T> implements PagerSlidingTabStrip.NotifyDataSetCallback,
        StructureToolBarLayout.HeaderHeightUpdateCallback {

    public FrameLayout overlayCustomLayout;
    public RelativeLayout overlayCustomButton;

    /**
     * The last colour passed to createRoundedBackground, starting as white from resources.
     * updateHeaderHeight feeds it back into onTabChanged, so a header change repaints with the
     * current colour.
     */
    private int backgroundColor;
    /**
     * Set after onSheetStateChanged shows the tips. Together with tipsDismissed, it blocks a
     * second showing and decides when the sheet anchor is reset.
     */
    public boolean tipsShown = false;
    /**
     * Set when the tips are closed, or when the sheet reaches state 4 after showing them. Once it
     * is true, getPeekHeight falls back to the default height.
     */
    public boolean tipsDismissed = false;

    /**
     * Bound to the main looper so that delayed header updates run on the UI thread; onDestroy
     * clears everything queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Faded out as the sheet slides up; see onSheetSlide.
     */
    public View tabOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        // Starts the overlay wrapper 72dp from the top; updateHeaderMargin later replaces this
        // with the toolbar's height.
        setTopMargin(UIUtils.dip2px(this, 72));
        // Looked up in contentView, so super.onCreate must have set it before these lines run.
        overlayCustomButton = (RelativeLayout) contentView.findViewById(R.id.overlay_custom_button);
        overlayCustomLayout = (FrameLayout) contentView.findViewById(R.id.overlay_custom_layout);
        backgroundColor = getResources().getColor(R.color.white);
        tabOverlay = findViewById(R.id.tab_overlay);
        // Tapping the overlay container only opens the sheet; unlike the two listeners below, it
        // does nothing when the sheet is already expanded.
        overlayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSheetExpanded()) {
                    showOverlayWhenReady();
                }
            }
        });

        // The tab area and the drag line toggle the sheet: they open it when it is not expanded
        // and close it when it is.
        findViewById(R.id.overlay_tab_layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSheetExpanded()) {
                    showOverlayWhenReady();
                }else {
                    hideOverlay();
                }
            }
        });

        findViewById(R.id.overlay_drag_line_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSheetExpanded()) {
                    showOverlayWhenReady();
                }else {
                    hideOverlay();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tips animation runs only while its container is visible, so pause and resume depend
        // on that visibility.
        if (mTipsLayoutContainer.getVisibility() == View.VISIBLE) {
            mTipsAnimation.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTipsLayoutContainer.getVisibility() == View.VISIBLE) {
            mTipsAnimation.resumeAnimation();
        }
    }

    /**
     * Closes the tips layer if it is on screen and marks the tips dismissed so they never return.
     * Both the tips OK button and reaching sheet state 3 lead here; with no tips showing, the
     * method does nothing.
     */
    protected void onFullScreenEntered() {
        if (mTipsLayoutContainer.getVisibility() == View.VISIBLE) {
            mTipsAnimation.cancelAnimation();
            tipsDismissed = true;
            mSubjectLayer.setVisibility(View.GONE);
            mTipsLayoutContainer.setVisibility(View.GONE);
            setBottomSheetState();
        }
    }

    /**
     * Subclasses may override which state the sheet moves to after the tips close; here that state
     * is 4.
     */
    protected void setBottomSheetState() {
        bottomSheetBehavior.setState(4);
    }

    /**
     * Reuses the wrapper's existing RelativeLayout params so their other rules survive, and
     * creates match-parent params only when none are set. For example, the 72dp passed from
     * onCreate becomes 216px at a density of 3.
     */
    private void setTopMargin(int topMargin) {
        RelativeLayout.LayoutParams fabParams = (RelativeLayout.LayoutParams) overlayContainerWrapper.getLayoutParams();
        if (fabParams == null) {
            fabParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        fabParams.topMargin = topMargin;
        overlayContainerWrapper.setLayoutParams(fabParams);
    }

    @Override
    public void updateHeaderMargin() {
        super.updateHeaderMargin();
        setTopMargin(mStructureToolBarLayout.getToolbarHeight());
    }

    @Override
    protected void showContent() {
        super.showContent();
    }

    /**
     * Final, so every subclass gets the same tab behaviour: any tab click opens the overlay rather
     * than only switching pages. The tab overlay is also set fully opaque as the starting point
     * for the fading in onSheetSlide.
     */
    @Override
    protected final void setupFragments(List<String> titles, List<Fragment> fragments, List<Fragment> overlayFragments) {
        super.setupFragments(titles, fragments, overlayFragments);
        overlayTabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public final void onTabClick(int position) {
                showOverlayWhenReady();
            }
        });
        tabOverlay.setVisibility(View.VISIBLE);
        tabOverlay.setAlpha(1f);
    }

    /**
     * The int is used as a colour. It becomes the fill of one rounded shape, shared by the overlay
     * container and the bottom strip wrapper, and the plain background of the tab layout
     * container.
     */
    @Override
    protected void onTabChanged(int tabIndex) {
        super.onTabChanged(tabIndex);
        GradientDrawable gradientDrawable = createRoundedBackground(tabIndex);
        overlayContainer.setBackgroundDrawable(gradientDrawable);
        findViewById(R.id.overlay_tab_layout_container)
                .setBackgroundColor(tabIndex);
        mBottomStripWrapper.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Stores newColor as backgroundColor so later header updates repaint with it. The radii array
     * gives x,y pairs for the top-left, top-right, bottom-right and bottom-left corners, so only
     * the two top corners get the 8dp rounding.
     */
    protected final GradientDrawable createRoundedBackground(final int newColor) {
        this.backgroundColor = newColor;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(newColor);
        int radius = UIUtils.dip2px(this, 8);
        shape.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
        return shape;
    }

    /**
     * Rebuilt whenever a header or overlay header view is set. It reads headerHeight when it runs
     * rather than when it is created, so it always uses the latest reported height.
     */
    private Runnable pendingHeaderUpdate;
    /**
     * The height reported by the toolbar layout, minus its action bar height.
     */
    private int headerHeight;
    @Override
    protected void setupHeaderView(View header) {
        super.setupHeaderView(header);
        pendingHeaderUpdate = new Runnable() {
            @Override
            public void run() {
                LogUtils.info("StructureActivity", "natvie  setupHeaderView runnable: " + headerHeight);
                updateHeaderHeight(true, headerHeight);
            }
        };
        mStructureToolBarLayout.setHeaderHeightCallback(this);
    }

    @Override
    protected final void setOverlayHeaderView(View overlay) {
        super.setOverlayHeaderView(overlay);
        pendingHeaderUpdate = new Runnable() {
            @Override
            public void run() {
                LogUtils.info("StructureActivity", "natvie  setupHeaderView runnable: " + headerHeight);
                updateHeaderHeight(true, headerHeight);
            }
        };
        mStructureToolBarLayout.setHeaderHeightCallback(this);
    }

    /**
     * After each header height change, forces the sheet drag line visible again and repaints the
     * backgrounds with the stored colour.
     */
    @Override
    protected final void updateHeaderHeight(boolean animated, int headerHeight) {
        super.updateHeaderHeight(animated, headerHeight);
        LogUtils.info("StructureActivity", "force  onGetHeaderHeight: " + this.headerHeight);
        // Reset bottom sheet line visibility
        mBottomStripLine.setVisibility(View.VISIBLE);
        onTabChanged(backgroundColor);
    }

    @Override
    protected final int getContentLayoutId() {
        return R.layout.view_subject_overlay_viewpager_container_wrapper;
    }

    public boolean isBottomSheetEnabled() {
        return true;
    }

    /**
     * States 4, 5 and 6 hide the bottom sheet overlay. The first time the sheet reaches state 6
     * with tips enabled, the tips are shown. If the sheet then drops to state 4 before the tips
     * are closed, that counts as dismissal and re-anchors the sheet. Reaching state 3 closes any
     * tips on screen.
     */
    @Override
    protected void onSheetStateChanged(View bottomSheet, int newState) {
        if (newState == 5
                || newState == 4
                || newState == 6) {
            bottomSheetOverlay.setVisibility(View.GONE);
        }

        if (newState == 6 &&
                !tipsShown && !tipsDismissed && isTipsEnabled()) {
            showTips();
            tipsShown = true;
        }

        if (newState == 4 && tipsShown && !tipsDismissed) {
            tipsDismissed = true;
            // Read after tipsDismissed is set, so getPeekHeight returns the default height rather
            // than the taller tips height.
            final int peekHeight = getPeekHeight();
            bottomSheetBehavior.setAnchorOffset(peekHeight);
        }

        if (newState == 3) {
            onFullScreenEntered();
        }
    }

    /**
     * Shows the tips layer over the sheet, once (not after it was shown or dismissed).
     */
    protected void showTips() {
        if (!tipsShown && !tipsDismissed) {
            // The composition loads asynchronously, so playback starts only once it is ready,
            // while the layers below become visible right away.
            LottieComposition.Factory.fromAssetFileName(this, "subject_structure_tips.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    mTipsAnimation.setComposition(composition);
                    mTipsAnimation.playAnimation();
                }
            });
            // Consumes clicks on the tips container
            mTipsLayoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Pads the tips layout from the bottom so its content ends 18dp below the tab strip's
            // top edge, measured against the decor view height. Example: with a 2000px decor view,
            // the strip at y 1500 and 18dp at 54px, the bottom padding is 2000-1500-54 = 446px.
            int[] location = new int[2];
            overlayTabStrip.getLocationOnScreen(location);
            int decorViewHeight =  getWindow().getDecorView().getHeight();
            int tabStripY = location[1];
            int marginBottom = decorViewHeight - tabStripY - UIUtils.dip2px(AppContext.getApplication(), 18);
            mTipsLayout.setPadding(0, 0, 0, marginBottom);
            mTipsOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFullScreenEntered();
                }
            });

            // The same fade-in, shortened to 150ms, runs on both the dim layer and the tips
            // container so they appear together.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            animation.setDuration(150);
            mSubjectLayer.setVisibility(View.VISIBLE);
            mTipsLayoutContainer.setVisibility(View.VISIBLE);
            mSubjectLayer.startAnimation(animation);
            mTipsLayoutContainer.startAnimation(animation);
        }
    }

    /**
     * Off by default; a subclass returns true to get the tips and the taller peek height that goes
     * with them.
     */
    protected boolean isTipsEnabled() {
        return false;
    }

    @Override
    public final IAddDouListAble getAddDouList() {
        // Prefers the loaded data when it implements IAddDouListAble and reports that it can be
        // added; otherwise the parent's answer is used.
        if (data != null && data instanceof IAddDouListAble && ((IAddDouListAble) data).canAddDouList()) {
            return (IAddDouListAble) data;
        }else {
            return super.getAddDouList();
        }
    }

    /**
     * By default the peek height is the screen height minus 60dp minus the toolbar height. While
     * tips are enabled and not dismissed, it is 75% of the screen height minus the toolbar height.
     * Example: with a 2000px screen, a 200px toolbar and density 3, the default is 2000-180-200 =
     * 1620, and the tips case is (int)(1800*0.75) = 1350.
     */
    @Override
    public int getPeekHeight() {
        int defaultHeight = UIUtils.getScreenHeight(this) - UIUtils.dip2px(this, 60) - mStructureToolBarLayout.getToolbarHeight();
        if (isTipsEnabled() && !tipsDismissed) {
            double maxHeight =  UIUtils.getScreenHeight(this) - mStructureToolBarLayout.getToolbarHeight();
            return (int)(maxHeight * 0.75);
        }else {
            return defaultHeight;
        }
    }

    /**
     * Returns true when the sheet's current peek height differs from the default formula that
     * getPeekHeight uses.
     */
    public final boolean isSheetHeightDefault() {
        return bottomSheetBehavior.getPeekHeight() != (UIUtils.getScreenHeight(this) - UIUtils.dip2px(this, 60) - mStructureToolBarLayout.getToolbarHeight());
    }

    @Override
    protected final int getSheetOffset() {
        return UIUtils.dip2px(this, 60);
    }

    /**
     * Any exception from setting the anchor is printed and swallowed, so the refresh already done
     * by the parent still stands.
     */
    @Override
    public final void refreshBottomSheet() {
        super.refreshBottomSheet();
        try {
            bottomSheetBehavior.setAnchorOffset(getPeekHeight());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the overlay is not shown, hides the overlay container once the offset comes within
     * screen height minus 60dp of the scroll range. Example: with a range of 3000, a 2000px screen
     * and 60dp at 180px, offsets of 1180 and up hide it and lower offsets show it.
     */
    @Override
    public void onOffsetUpdated(int verticalOffset, int scrollRange) {
        super.onOffsetUpdated(verticalOffset, scrollRange);
        if (!isOverlayShown()) {
            if (verticalOffset >= scrollRange - (UIUtils.getScreenHeight(this) - UIUtils.dip2px(this, 60))) {
                overlayContainer.setVisibility(View.GONE);
            }else {
                overlayContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDataLoaded(T data) {
    }

    /**
     * Fades the tab overlay linearly over the first 30% of the slide, with alpha equal to 1 -
     * offset*3.3, so an offset of 0.1 gives about 0.67. From 0.3 on, the overlay is removed
     * entirely.
     */
    @Override
    protected final void onSheetSlide(View bottomSheet, float slideOffset) {
        super.onSheetSlide(bottomSheet, slideOffset);
        if (slideOffset >= 0.3d) {
            tabOverlay.setVisibility(View.GONE);
        }else {
            tabOverlay.setVisibility(View.VISIBLE);
            tabOverlay.setAlpha(1f - (float)(slideOffset * 3.3d));
        }
    }

    @Override
    protected boolean shouldUseToolbarOverlay() {
        return false;
    }

    @Override
    public void onNotifyDataSetChanged() {
    }

    /**
     * Back first closes an expanded sheet; only when the sheet is not expanded does the activity
     * handle back normally.
     */
    @Override
    public void onBackPressed() {
        // Check if sheet is expanded
        if (isSheetExpanded()) {
            hideOverlay();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Stores the height minus the action bar and reschedules the pending update, cancelling any
     * earlier one so a burst of reports runs it once. A height above the screen height runs on the
     * next loop pass; otherwise it waits 500ms.
     */
    @Override
    public final void onHeaderHeightChanged(int headerHeight) {
        LogUtils.info("StructureActivity", "native  onGetHeaderHeight: " + this.headerHeight);
        this.headerHeight = headerHeight - mStructureToolBarLayout.actionBarHeight;
        if (this.headerHeight > UIUtils.getScreenHeight(this)) {
            handler.removeCallbacks(pendingHeaderUpdate);
            handler.post(pendingHeaderUpdate);
        } else {
            handler.removeCallbacks(pendingHeaderUpdate);
            handler.postDelayed(pendingHeaderUpdate, 500);
        }
    }

    /**
     * Clearing the handler first stops a delayed header update from running against a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Switches to a full-height header: the toolbar's minimum height equals its maximum so it
     * cannot collapse, and the overlay wrapper is removed. The strip wrapper turns invisible but
     * keeps its space, and the header gets a plain white background.
     */
    protected final void hideHeaderBar() {
        overlayContainerWrapper.setVisibility(View.GONE);
        mStructureToolBarLayout.setMinimumHeight(mStructureToolBarLayout.getMaxHeight());
        mBottomStripWrapper.setVisibility(View.INVISIBLE);
        mStructureHeaderContainer.setBackgroundResource(R.drawable.white);
    }

    /**
     * Reverses hideHeaderBar, letting the toolbar collapse down to its top margin plus its action
     * bar height.
     */
    protected void showHeaderBar() {
        overlayContainerWrapper.setVisibility(View.VISIBLE);
        mStructureToolBarLayout.setMinimumHeight(mStructureToolBarLayout.headerMarginTop + mStructureToolBarLayout.actionBarHeight);
        mBottomStripWrapper.setVisibility(View.VISIBLE);
        mStructureHeaderContainer.setBackgroundResource(R.drawable.bg_drag_view);
    }
}
