/*
 * Connects each annotated view field of PermissionSettingView to the child with the matching id
 * under source, and clears them again on unbind. Except for mDonateDivider, each lookup also
 * passes the field's expected class, so a view of another type is caught during binding rather
 * than at first use. The required-view helpers stop binding when an id is absent. The constructor
 * must run before the panel touches any field, which is what ButterKnife.bind in
 * PermissionSettingView.initView arranges. unbind may be called once only: a second call throws,
 * because target is cleared the first time.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.kyleduo.switchbutton.SwitchButton;

public class PermissionSettingView_ViewBinding implements Unbinder {
  /**
   * The bound panel, held until unbind; null afterwards marks the bindings as cleared.
   */
  private PermissionSettingView target;

  public PermissionSettingView_ViewBinding(PermissionSettingView target, View source) {
    this.target = target;

    // The field is a plain View, so only presence is checked here, with no cast.
    target.mDonateDivider = Utils.findRequiredView(source, R.id.donate_divider, "field 'mDonateDivider'");
    target.mDonateLayout = Utils.findRequiredViewAsType(source, R.id.donate_layout, "field 'mDonateLayout'", LinearLayout.class);
    target.mDonateDescDivider = Utils.findRequiredViewAsType(source, R.id.donate_desc_divider, "field 'mDonateDescDivider'", ImageView.class);
    target.mDonateDescContainer = Utils.findRequiredViewAsType(source, R.id.donate_desc_container, "field 'mDonateDescContainer'", LinearLayout.class);
    target.mDonateNotice = Utils.findRequiredViewAsType(source, R.id.donate_desc, "field 'mDonateNotice'", EditText.class);
    target.mEnableDonate = Utils.findRequiredViewAsType(source, R.id.album_enable_donate, "field 'mEnableDonate'", SwitchButton.class);
    target.mDonateTitle = Utils.findRequiredViewAsType(source, R.id.donate_title, "field 'mDonateTitle'", TextView.class);
    target.mOriginBtn = Utils.findRequiredViewAsType(source, R.id.album_origin, "field 'mOriginBtn'", SwitchButton.class);
    target.mOriginTitle = Utils.findRequiredViewAsType(source, R.id.origin_title, "field 'mOriginTitle'", TextView.class);
    target.mOriginIntro = Utils.findRequiredViewAsType(source, R.id.origin_intro, "field 'mOriginIntro'", TextView.class);
    target.mOriginIntroBreak = Utils.findRequiredViewAsType(source, R.id.origin_intro_break, "field 'mOriginIntroBreak'", TextView.class);
    target.mSelfVisible = Utils.findRequiredViewAsType(source, R.id.self_visible, "field 'mSelfVisible'", RelativeLayout.class);
    target.mCommentDivider = Utils.findRequiredViewAsType(source, R.id.comment_divider, "field 'mCommentDivider'", ImageView.class);
    target.mNoComment = Utils.findRequiredViewAsType(source, R.id.no_comment, "field 'mNoComment'", RelativeLayout.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
    target.mPrivateEntry = Utils.findRequiredViewAsType(source, R.id.private_entry, "field 'mPrivateEntry'", LinearLayout.class);
    target.mPrivate = Utils.findRequiredViewAsType(source, R.id.album_private, "field 'mPrivate'", SwitchButton.class);
    target.mPrivateDesc = Utils.findRequiredViewAsType(source, R.id.private_desc, "field 'mPrivateDesc'", TextView.class);
    target.mLockComment = Utils.findRequiredViewAsType(source, R.id.lock_comment, "field 'mLockComment'", SwitchButton.class);
    target.mPrivateDivider = Utils.findRequiredViewAsType(source, R.id.private_divider, "field 'mPrivateDivider'", ImageView.class);
    target.mSelfDivider = Utils.findRequiredViewAsType(source, R.id.self_divider, "field 'mSelfDivider'", ImageView.class);
    target.mWatermarkDivider = Utils.findRequiredViewAsType(source, R.id.watermark_divider, "field 'mWatermarkDivider'", ImageView.class);
    target.mWatermarkLayout = Utils.findRequiredViewAsType(source, R.id.watermark_layout, "field 'mWatermarkLayout'", RelativeLayout.class);
    target.mWatermark = Utils.findRequiredViewAsType(source, R.id.set_watermark, "field 'mWatermark'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    PermissionSettingView target = this.target;
    // A second unbind throws IllegalStateException instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the bindings already count as cleared while they are
    // being nulled.
    this.target = null;

    // Nulling each field releases the panel's references to its child views. Any use of the panel
    // after this will see nulls.
    target.mDonateDivider = null;
    target.mDonateLayout = null;
    target.mDonateDescDivider = null;
    target.mDonateDescContainer = null;
    target.mDonateNotice = null;
    target.mEnableDonate = null;
    target.mDonateTitle = null;
    target.mOriginBtn = null;
    target.mOriginTitle = null;
    target.mOriginIntro = null;
    target.mOriginIntroBreak = null;
    target.mSelfVisible = null;
    target.mCommentDivider = null;
    target.mNoComment = null;
    target.mArrow = null;
    target.mPrivateEntry = null;
    target.mPrivate = null;
    target.mPrivateDesc = null;
    target.mLockComment = null;
    target.mPrivateDivider = null;
    target.mSelfDivider = null;
    target.mWatermarkDivider = null;
    target.mWatermarkLayout = null;
    target.mWatermark = null;
  }
}
