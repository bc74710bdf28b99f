/*
 * Binds the views of a StructureActivity from an inflated layout into the activity's fields, and
 * later clears them, following the Butter Knife binding pattern. The constructor looks up each
 * view by resource id under the given source view and assigns it to the matching field, checking
 * the type wherever a concrete class is named. unbind nulls the same fields and drops the activity
 * reference. The binding can be built only once the layout holding all these ids is in place, and
 * unbind succeeds only once per instance.
 */
package com.talderex.frodo.structure.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.structure.view.FrodoSmartRefreshLayout;
import com.talderex.frodo.structure.view.HeightObservableView;
import com.talderex.frodo.structure.view.StructureToolBarLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Keeps the one activity it bound so that unbind can reach the same fields later. Implementing
 * Unbinder lets callers release the views without knowing this concrete class.
 */
public class StructureActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks this binding as already
     * released.
     */
    private StructureActivity target;

    /**
     * Every lookup is required: if an id is absent under source, Butter Knife throws instead of
     * leaving the field null, and the quoted field description names that field in the error.
     * Lookups run in the order written, so the first missing id stops the binding of all later
     * fields.
     */
    public StructureActivity_ViewBinding(StructureActivity target, View source) {
        this.target = target;

        // The AsType form also casts the found view to the given class, and it fails if the layout
        // declares a different view type for this id.
        target.mKeyboardRelativeLayout = Utils.findRequiredViewAsType(source, R.id.keyboard_container_layout, "field 'mKeyboardRelativeLayout'", KeyboardRelativeLayout.class);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_container, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.mBottomViewPagerLayout = Utils.findRequiredViewAsType(source, R.id.bottom_viewpager_container, "field 'mBottomViewPagerLayout'", FrameLayout.class);
        target.mBottomTabStrip = Utils.findRequiredViewAsType(source, R.id.bottom_tab_layout, "field 'mBottomTabStrip'", PagerSlidingTabStrip.class);
        // Plain findRequiredView is used for fields typed only as View, so no cast check applies
        // to them.
        target.mBottomTagStripDivider = Utils.findRequiredView(source, R.id.bottom_divider_tab_strip, "field 'mBottomTagStripDivider'");
        target.mBottomViewPager = Utils.findRequiredViewAsType(source, R.id.bottom_view_pager, "field 'mBottomViewPager'", HackViewPager.class);
        target.mBottomStripWrapper = Utils.findRequiredView(source, R.id.bottom_strip_wrapper, "field 'mBottomStripWrapper'");
        target.mBottomStripLine = Utils.findRequiredView(source, R.id.bottom_strip_drag_line, "field 'mBottomStripLine'");
        target.mBottomStripDivider = Utils.findRequiredView(source, R.id.bottom_strip_divider, "field 'mBottomStripDivider'");
        target.mBottomCustomButton = Utils.findRequiredViewAsType(source, R.id.bottom_custom_button, "field 'mBottomCustomButton'", RelativeLayout.class);
        target.mBottomCustomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_custom_layout, "field 'mBottomCustomLayout'", FrameLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mStructureToolBarLayout = Utils.findRequiredViewAsType(source, R.id.structure_header_appbar_layout, "field 'mStructureToolBarLayout'", StructureToolBarLayout.class);
        target.mScrollDivider = Utils.findRequiredView(source, R.id.scroll_divider, "field 'mScrollDivider'");
        target.mStructureHeaderContainer = Utils.findRequiredViewAsType(source, R.id.structure_header_container, "field 'mStructureHeaderContainer'", HeightObservableView.class);
        target.mHeaderToolbarLayout = Utils.findRequiredView(source, R.id.header_toolbar_layout, "field 'mHeaderToolbarLayout'");
        target.mBottomFixLayout = Utils.findRequiredViewAsType(source, R.id.structure_bottom_fix_layout, "field 'mBottomFixLayout'", FrameLayout.class);
        target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgressContainer'", FrameLayout.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressView'", FooterView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        target.mPostLayout = Utils.findRequiredViewAsType(source, R.id.btn_post_layout, "field 'mPostLayout'", FrameLayout.class);
        target.mPostButton = Utils.findRequiredViewAsType(source, R.id.btn_post, "field 'mPostButton'", FloatingActionButton.class);
        target.mFancyReact = Utils.findRequiredViewAsType(source, R.id.fancy_react, "field 'mFancyReact'", LottieAnimationView.class);
        target.mLayer = Utils.findRequiredView(source, R.id.overlay, "field 'mLayer'");
        target.mPullRefreshContainer = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'mPullRefreshContainer'", FrodoSmartRefreshLayout.class);
        target.mTipsLayoutContainer = Utils.findRequiredViewAsType(source, R.id.tips_layout_container, "field 'mTipsLayoutContainer'", FrameLayout.class);
        target.mTipsLayout = Utils.findRequiredViewAsType(source, R.id.tips_layout, "field 'mTipsLayout'", LinearLayout.class);
        target.mTipsOkButton = Utils.findRequiredViewAsType(source, R.id.tips_ok_button, "field 'mTipsOkButton'", TextView.class);
        target.mTipsAnimation = Utils.findRequiredViewAsType(source, R.id.tips_animation, "field 'mTipsAnimation'", LottieAnimationView.class);
        target.mSubjectLayer = Utils.findRequiredView(source, R.id.subject_overlay, "field 'mSubjectLayer'");
        target.mFixedTopContainer = Utils.findRequiredViewAsType(source, R.id.fixed_top_container, "field 'mFixedTopContainer'", FrameLayout.class);
        target.mFixedTopContainerAnother = Utils.findRequiredViewAsType(source, R.id.fixed_top_container_another, "field 'mFixedTopContainerAnother'", FrameLayout.class);
    }

    /**
     * A second call finds target already null and throws IllegalStateException rather than
     * silently doing nothing.
     */
    @Override
    public void unbind() {
        // Reads the activity into a local first, so the field can be cleared before the activity's
        // own fields are reset.
        StructureActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this reference means the binding no longer keeps the activity reachable, and it
        // makes any later unbind call fail fast.
        this.target = null;

        // Nulling each bound field lets the old view hierarchy be released while the activity
        // object lives on; any use of these fields after this point sees null.
        target.mKeyboardRelativeLayout = null;
        target.mCoordinatorLayout = null;
        target.mBottomViewPagerLayout = null;
        target.mBottomTabStrip = null;
        target.mBottomTagStripDivider = null;
        target.mBottomViewPager = null;
        target.mBottomStripWrapper = null;
        target.mBottomStripLine = null;
        target.mBottomStripDivider = null;
        target.mBottomCustomButton = null;
        target.mBottomCustomLayout = null;
        target.mAppBarLayout = null;
        target.mStructureToolBarLayout = null;
        target.mScrollDivider = null;
        target.mStructureHeaderContainer = null;
        target.mHeaderToolbarLayout = null;
        target.mBottomFixLayout = null;
        target.mProgressContainer = null;
        target.mProgressView = null;
        target.mEmptyView = null;
        target.mPostLayout = null;
        target.mPostButton = null;
        target.mFancyReact = null;
        target.mLayer = null;
        target.mPullRefreshContainer = null;
        target.mTipsLayoutContainer = null;
        target.mTipsLayout = null;
        target.mTipsOkButton = null;
        target.mTipsAnimation = null;
        target.mSubjectLayer = null;
        target.mFixedTopContainer = null;
        target.mFixedTopContainerAnother = null;
    }
}
