/*
 * ButterKnife binding for ElessarChannelHeaderView: the constructor looks up each annotated child
 * by id in the source view and assigns it to the matching field, and unbind clears them all. Every
 * lookup is required, so a missing id, or a view of the wrong class for typed fields, fails at
 * bind time with a message naming the field. unbind may run only once: the target reference is
 * nulled first, so a second call throws IllegalStateException.
 */
package com.talderex.frodo.subject.view.channel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.subject.R;

public class ElessarChannelHeaderView_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null marks the bindings as already cleared.
   */
  private ElessarChannelHeaderView target;

  public ElessarChannelHeaderView_ViewBinding(ElessarChannelHeaderView target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and checks it against the given class; the quoted
    // field name is what its error message reports.
    target.mHeaderInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_info_layout, "field 'mHeaderInfoLayout'", LinearLayout.class);
    target.mHeaderPhotoLayout = Utils.findRequiredViewAsType(source, R.id.header_photo_layout, "field 'mHeaderPhotoLayout'", ShadowLayout.class);
    target.mHeaderPhoto = Utils.findRequiredViewAsType(source, R.id.header_photo, "field 'mHeaderPhoto'", ImageView.class);
    // Fields declared as plain View use findRequiredView, which checks only that the id exists,
    // not the view's class.
    target.mHeaderBg = Utils.findRequiredView(source, R.id.header_bg, "field 'mHeaderBg'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mFollowUsersLayout = Utils.findRequiredViewAsType(source, R.id.follow_users_layout, "field 'mFollowUsersLayout'", LinearLayout.class);
    target.mFollowView = Utils.findRequiredViewAsType(source, R.id.follow_view, "field 'mFollowView'", TwoStatusViewImpl.class);
    target.mFollowCount = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'mFollowCount'", TextView.class);
    target.mRelatedChannelLayout = Utils.findRequiredViewAsType(source, R.id.related_channel_layout, "field 'mRelatedChannelLayout'", HorizontalScrollView.class);
    target.mRelatedChannelContainer = Utils.findRequiredViewAsType(source, R.id.related_channel_container, "field 'mRelatedChannelContainer'", LinearLayout.class);
    target.mTopUsersDivider = Utils.findRequiredView(source, R.id.top_users_divider, "field 'mTopUsersDivider'");
    target.mTopUsersLayout = Utils.findRequiredView(source, R.id.top_users_layout, "field 'mTopUsersLayout'");
    target.mTopUsersIcons = Utils.findRequiredViewAsType(source, R.id.top_users_icons, "field 'mTopUsersIcons'", ViewGroup.class);
    target.mInviteLayoutBg = Utils.findRequiredViewAsType(source, R.id.invite_layout_bg, "field 'mInviteLayoutBg'", FrameLayout.class);
    target.mInviteLayout = Utils.findRequiredViewAsType(source, R.id.invite_layout, "field 'mInviteLayout'", LinearLayout.class);
    target.mInviteTitle = Utils.findRequiredViewAsType(source, R.id.invite_title, "field 'mInviteTitle'", TextView.class);
    target.mRejectLayout = Utils.findRequiredViewAsType(source, R.id.reject_layout, "field 'mRejectLayout'", FrameLayout.class);
    target.mRejectProgress = Utils.findRequiredViewAsType(source, R.id.reject_progress, "field 'mRejectProgress'", FooterView.class);
    target.mRejectText = Utils.findRequiredViewAsType(source, R.id.reject_text, "field 'mRejectText'", TextView.class);
    target.mAcceptLayout = Utils.findRequiredViewAsType(source, R.id.accept_layout, "field 'mAcceptLayout'", FrameLayout.class);
    target.mAcceptProgress = Utils.findRequiredViewAsType(source, R.id.accept_progress, "field 'mAcceptProgress'", FooterView.class);
    target.mAcceptText = Utils.findRequiredViewAsType(source, R.id.accept_text, "field 'mAcceptText'", TextView.class);
  }

  @Override
  public void unbind() {
    ElessarChannelHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the exception above instead of nulling
    // twice.
    this.target = null;

    // After this point the header view's bound fields are null, so any later use of them by the
    // view or the invitation listeners throws NullPointerException.
    target.mHeaderInfoLayout = null;
    target.mHeaderPhotoLayout = null;
    target.mHeaderPhoto = null;
    target.mHeaderBg = null;
    target.mTitle = null;
    target.mFollowUsersLayout = null;
    target.mFollowView = null;
    target.mFollowCount = null;
    target.mRelatedChannelLayout = null;
    target.mRelatedChannelContainer = null;
    target.mTopUsersDivider = null;
    target.mTopUsersLayout = null;
    target.mTopUsersIcons = null;
    target.mInviteLayoutBg = null;
    target.mInviteLayout = null;
    target.mInviteTitle = null;
    target.mRejectLayout = null;
    target.mRejectProgress = null;
    target.mRejectText = null;
    target.mAcceptLayout = null;
    target.mAcceptProgress = null;
    target.mAcceptText = null;
  }
}
