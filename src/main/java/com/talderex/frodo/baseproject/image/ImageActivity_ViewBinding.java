/*
 * Wires the image viewer activity's views into its fields. The constructor finds each id inside
 * the given root view and assigns it, casting to the concrete widget type where one is named.
 * unbind then clears all of them. The binding keeps the activity only between these two calls, so
 * unbind works once, and a second call finds no target and throws.
 */
package com.talderex.frodo.baseproject.image;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.FrodoCoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;

public class ImageActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  private ImageActivity target;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * field null. The quoted field name goes into that error message.
   */
  public ImageActivity_ViewBinding(ImageActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    // mFunctionLayer, mDivider and mLayer are bound as plain View, so any widget type with that id
    // is accepted.
    target.mFunctionLayer = Utils.findRequiredView(source, R.id.bottom_layer, "field 'mFunctionLayer'");
    target.mFunctionLayout = Utils.findRequiredViewAsType(source, R.id.functions_layout, "field 'mFunctionLayout'",
        LinearLayout.class);
    target.mPhotoInfo = Utils.findRequiredViewAsType(source, R.id.photo_info, "field 'mPhotoInfo'", TextView.class);
    target.mViewSubjectBtn = Utils.findRequiredViewAsType(source, R.id.view_subject, "field 'mViewSubjectBtn'",
        TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mPhotoCreateTime = Utils.findRequiredViewAsType(source, R.id.photo_create_time, "field 'mPhotoCreateTime'",
        TextView.class);
    target.mActionBarLayout = Utils.findRequiredViewAsType(source, R.id.action_bar_layout, "field 'mActionBarLayout'",
        FrameLayout.class);
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mActionBar'",
        TitleCenterToolbar.class);
    target.mImageNav = Utils.findRequiredViewAsType(source, R.id.image_nav, "field 'mImageNav'", TextView.class);
    target.mMoreAction = Utils.findRequiredViewAsType(source, R.id.more_action, "field 'mMoreAction'", ImageView.class);
    target.mSocialBar = Utils.findRequiredViewAsType(source, R.id.social_bar, "field 'mSocialBar'", SocialActionWidget.class);
    target.mOverlayViewPagerLayoutWrapper = Utils.findRequiredViewAsType(source,
        R.id.overlay_viewpager_container_wrapper, "field 'mOverlayViewPagerLayoutWrapper'",
        FrodoCoordinatorLayout.class);
    target.mLayer = Utils.findRequiredView(source, R.id.overlay, "field 'mLayer'");
  }

  @Override
  public void unbind() {
    ImageActivity target = this.target;
    // The target is cleared before the fields are reset, so this binding counts as spent from this
    // point on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field removes the activity's references to the views bound in the constructor.
    target.mViewPager = null;
    target.mFunctionLayer = null;
    target.mFunctionLayout = null;
    target.mPhotoInfo = null;
    target.mViewSubjectBtn = null;
    target.mDivider = null;
    target.mPhotoCreateTime = null;
    target.mActionBarLayout = null;
    target.mActionBar = null;
    target.mImageNav = null;
    target.mMoreAction = null;
    target.mSocialBar = null;
    target.mOverlayViewPagerLayoutWrapper = null;
    target.mLayer = null;
  }
}
