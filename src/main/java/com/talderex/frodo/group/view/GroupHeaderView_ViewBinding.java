/*
 * ButterKnife binding for GroupHeaderView that fills its header view fields from a source view and
 * clears them again. Each lookup goes through findRequiredViewAsType, or findRequiredView for the
 * plain divider, so a missing id or a view of the wrong class makes binding fail with the field
 * name in the message instead of leaving a null field. unbind works once: it drops its target
 * first and then nulls every field, and a second call throws IllegalStateException.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.group.R;

public class GroupHeaderView_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as spent.
   */
  private GroupHeaderView target;

  public GroupHeaderView_ViewBinding(GroupHeaderView target, View source) {
    this.target = target;

    // Group identity: title, circular icon, follow count, follow toggle, member status hint and
    // intro text.
    target.mGroupTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mGroupTitle'", TextView.class);
    target.mGroupIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mGroupIcon'", CircleImageView.class);
    target.mFollowCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mFollowCount'", TextView.class);
    target.mFollowView = Utils.findRequiredViewAsType(source, R.id.follow_view, "field 'mFollowView'", TwoStatusViewImpl.class);
    target.mGroupMemberStatusHint = Utils.findRequiredViewAsType(source, R.id.group_member_status_hint, "field 'mGroupMemberStatusHint'", TextView.class);
    target.mTvGroupIntro = Utils.findRequiredViewAsType(source, R.id.tv_group_intro, "field 'mTvGroupIntro'", TextView.class);
    // The divider is kept as a plain View because only its presence or visibility matters, not its
    // class.
    target.mSubjectDivider = Utils.findRequiredView(source, R.id.subject_divider, "field 'mSubjectDivider'");
    // Subject panel: layout, cover, title, rating bar with its text, and an action label.
    target.mSubjectLayout = Utils.findRequiredViewAsType(source, R.id.subject_layout, "field 'mSubjectLayout'", RelativeLayout.class);
    target.mSubjectCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mSubjectCover'", CircleImageView.class);
    target.mSubjectTitle = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'mSubjectTitle'", TextView.class);
    target.mSubjectRating = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mSubjectRating'", RatingBar.class);
    target.mSubjectRatingText = Utils.findRequiredViewAsType(source, R.id.rating_text, "field 'mSubjectRatingText'", TextView.class);
    target.mSubjectActionText = Utils.findRequiredViewAsType(source, R.id.subject_action_text, "field 'mSubjectActionText'", TextView.class);
    // Notice board area: container, content text and right arrow.
    target.mNoticeBoard = Utils.findRequiredViewAsType(source, R.id.notice_board, "field 'mNoticeBoard'", RelativeLayout.class);
    target.noticeBoardContent = Utils.findRequiredViewAsType(source, R.id.notice_board_content, "field 'noticeBoardContent'", TextView.class);
    target.noticeBoardRightArrow = Utils.findRequiredViewAsType(source, R.id.notice_board_right_arrow, "field 'noticeBoardRightArrow'", ImageView.class);
    // Admin request area with the notification text and the invite block.
    target.mAdminRequest = Utils.findRequiredViewAsType(source, R.id.admin_request, "field 'mAdminRequest'", LinearLayout.class);
    target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'mNotificationText'", TextView.class);
    target.mInviteLayout = Utils.findRequiredViewAsType(source, R.id.invite_layout, "field 'mInviteLayout'", LinearLayout.class);
    target.mInviteTitle = Utils.findRequiredViewAsType(source, R.id.invite_title, "field 'mInviteTitle'", TextView.class);
    // Reject and accept each pair a FrameLayout with a FooterView progress indicator and a text
    // label.
    target.mRejectLayout = Utils.findRequiredViewAsType(source, R.id.reject_layout, "field 'mRejectLayout'", FrameLayout.class);
    target.mRejectProgress = Utils.findRequiredViewAsType(source, R.id.reject_progress, "field 'mRejectProgress'", FooterView.class);
    target.mRejectText = Utils.findRequiredViewAsType(source, R.id.reject_text, "field 'mRejectText'", TextView.class);
    target.mAcceptLayout = Utils.findRequiredViewAsType(source, R.id.accept_layout, "field 'mAcceptLayout'", FrameLayout.class);
    target.mAcceptProgress = Utils.findRequiredViewAsType(source, R.id.accept_progress, "field 'mAcceptProgress'", FooterView.class);
    target.mAcceptText = Utils.findRequiredViewAsType(source, R.id.accept_text, "field 'mAcceptText'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what lets the check above reject a second
    // unbind.
    this.target = null;

    // Releasing every view reference lets the header's views be collected while GroupHeaderView
    // itself is still referenced.
    target.mGroupTitle = null;
    target.mGroupIcon = null;
    target.mFollowCount = null;
    target.mFollowView = null;
    target.mGroupMemberStatusHint = null;
    target.mTvGroupIntro = null;
    target.mSubjectDivider = null;
    target.mSubjectLayout = null;
    target.mSubjectCover = null;
    target.mSubjectTitle = null;
    target.mSubjectRating = null;
    target.mSubjectRatingText = null;
    target.mSubjectActionText = null;
    target.mNoticeBoard = null;
    target.noticeBoardContent = null;
    target.noticeBoardRightArrow = null;
    target.mAdminRequest = null;
    target.mNotificationText = null;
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
