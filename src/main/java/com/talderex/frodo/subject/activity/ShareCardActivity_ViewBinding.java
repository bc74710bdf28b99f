/*
 * Binds the share-card screen's views by id into ShareCardActivity's fields and clears them again
 * on unbind(). The constructor looks up each view under source and assigns it. Each typed lookup
 * throws IllegalStateException if the id is absent or the view has a different class, so any
 * layout used with this activity must contain all nineteen ids with matching view types.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

/**
 * Holds the activity only from construction until unbind(), and clears that reference there.
 */
public class ShareCardActivity_ViewBinding implements Unbinder {
  private ShareCardActivity target;

  /**
   * source is the view tree searched for the ids. Lookups run in field order, and the first
   * failing one throws before the later fields are assigned.
   */
  public ShareCardActivity_ViewBinding(ShareCardActivity target, View source) {
    this.target = target;

    target.mMainContent = Utils.findRequiredViewAsType(source, R.id.share_main_content, "field 'mMainContent'", FrameLayout.class);
    target.mBlurBackground = Utils.findRequiredViewAsType(source, R.id.blur_background, "field 'mBlurBackground'", ImageView.class);
    target.mPlaceHolder = Utils.findRequiredViewAsType(source, R.id.place_holder, "field 'mPlaceHolder'", ImageView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", FrameLayout.class);
    // mHeaderGradient is declared as a plain View, so the untyped lookup is used and no class
    // check applies.
    target.mHeaderGradient = Utils.findRequiredView(source, R.id.header_gradient, "field 'mHeaderGradient'");
    target.mHeaderClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mHeaderClose'", ImageView.class);
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    target.mShareWidget = Utils.findRequiredViewAsType(source, R.id.share_widget, "field 'mShareWidget'", LinearLayout.class);
    target.mToShareAndSave = Utils.findRequiredViewAsType(source, R.id.to_share_and_save, "field 'mToShareAndSave'", LinearLayout.class);
    target.mToShare = Utils.findRequiredViewAsType(source, R.id.to_share, "field 'mToShare'", FrameLayout.class);
    target.mToSave = Utils.findRequiredViewAsType(source, R.id.to_save, "field 'mToSave'", FrameLayout.class);
    target.mShareToWeibo = Utils.findRequiredViewAsType(source, R.id.share_to_weibo, "field 'mShareToWeibo'", FrameLayout.class);
    target.mShareToWechat = Utils.findRequiredViewAsType(source, R.id.share_to_wechat, "field 'mShareToWechat'", FrameLayout.class);
    target.mPhotosContainer = Utils.findRequiredViewAsType(source, R.id.photos_container, "field 'mPhotosContainer'", LinearLayout.class);
    target.mPhotos = Utils.findRequiredViewAsType(source, R.id.photos, "field 'mPhotos'", HorizontalScrollView.class);
    target.mPhotosContent = Utils.findRequiredViewAsType(source, R.id.photos_content, "field 'mPhotosContent'", LinearLayout.class);
    target.mAnnoymousSettings = Utils.findRequiredViewAsType(source, R.id.annoymous_settings, "field 'mAnnoymousSettings'", LinearLayout.class);
    // The view with id check_box must be a SwitchCompat. Any other class makes this lookup throw.
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mSwitch'", SwitchCompat.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ShareCardActivity target = this.target;
    // A second unbind() throws. Clearing target first means the fields are nulled exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind(), the activity's view fields are null, and code that touches them will throw
    // NullPointerException.
    target.mMainContent = null;
    target.mBlurBackground = null;
    target.mPlaceHolder = null;
    target.mHeader = null;
    target.mHeaderGradient = null;
    target.mHeaderClose = null;
    target.mHeaderTitle = null;
    target.mShareWidget = null;
    target.mToShareAndSave = null;
    target.mToShare = null;
    target.mToSave = null;
    target.mShareToWeibo = null;
    target.mShareToWechat = null;
    target.mPhotosContainer = null;
    target.mPhotos = null;
    target.mPhotosContent = null;
    target.mAnnoymousSettings = null;
    target.mSwitch = null;
    target.mProgressBar = null;
  }
}
