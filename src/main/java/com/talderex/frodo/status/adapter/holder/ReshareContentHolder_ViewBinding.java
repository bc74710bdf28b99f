/*
 * Connects a ReshareContentHolder to the views of its layout. The constructor looks up each child
 * of the given root view by resource id and stores it in the matching holder field, cast to the
 * expected widget class. unbind reverses this by clearing each field the constructor set and then
 * forgetting the holder. Binding must come first, and unbind may run only once per binding, since
 * a second call throws.
 */
package com.talderex.frodo.status.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.template.ReshareStatusViewForDetail;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.view.StatusSimpleCommentsView;
import com.talderex.magicbutton.ShakeEmitButton;

public class ReshareContentHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind sets it to null, and that null marks the
   * binding as already cleared.
   */
  private ReshareContentHolder target;

  /**
   * Every id looked up here must exist under source, or Utils throws an IllegalStateException that
   * includes the quoted field description. The AsType variants also fail if the found view is not
   * an instance of the requested class.
   */
  public ReshareContentHolder_ViewBinding(ReshareContentHolder target, View source) {
    this.target = target;

    // The divider, comment layout and action view are kept as plain View, so no cast is checked
    // for them.
    target.mDividerView = Utils.findRequiredView(source, R.id.divider_view,
        "field 'mDividerView'");
    target.emptyReshareAuthor = Utils.findRequiredViewAsType(source, R.id.empty_reshare_author,
        "field 'emptyReshareAuthor'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'avatar'",
        VipFlagAvatarView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'",
        TextView.class);
    target.originAuthorName = Utils.findRequiredViewAsType(source, R.id.origin_author_name,
        "field 'originAuthorName'", TextView.class);
    target.originActivity = Utils.findRequiredViewAsType(source, R.id.origin_activity, "field 'originActivity'",
      TextView.class);
    target.reshareLabel = Utils.findRequiredViewAsType(source, R.id.reshare_label, "field 'reshareLabel'",
        TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.overflowMenu = Utils.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'",
        ImageView.class);
    target.statusReshareView = Utils.findRequiredViewAsType(source, R.id.status_reshare_view,
        "field 'statusReshareView'", ReshareStatusViewForDetail.class);
    target.statusCommentsView = Utils.findRequiredViewAsType(source, R.id.status_comments_view,
        "field 'statusCommentsView'", StatusSimpleCommentsView.class);
    target.resharedLayout = Utils.findRequiredViewAsType(source, R.id.status_reshared_layout,
        "field 'resharedLayout'",
        LinearLayout.class);
    target.statusResharedCount = Utils.findRequiredViewAsType(source, R.id.status_reshared_count,
        "field 'statusResharedCount'", TextView.class);
    target.statusCommentCount = Utils.findRequiredViewAsType(source, R.id.status_comment_count,
        "field 'statusCommentCount'", TextView.class);
    target.commentLayout = Utils.findRequiredView(source, R.id.status_comment_layout,
        "field 'commentLayout'");
    target.statusComment = Utils.findRequiredViewAsType(source, R.id.status_comment,
        "field 'statusComment'", ImageView.class);
    target.resharedIcon = Utils.findRequiredViewAsType(source, R.id.status_reshared_icon,
        "field 'resharedIcon'", ImageView.class);

    target.mVoteButton = Utils.findRequiredViewAsType(source, R.id.vote_button, "field 'mVoteButton'",
            ShakeEmitButton.class);
    target.mActionView = Utils.findRequiredView(source, R.id.action_view, "field 'mActionView'");
  }

  @Override
  public void unbind() {
    // Copying the field to a local lets the views still be cleared after this.target is nulled
    // below.
    ReshareContentHolder target = this.target;
    // Calling unbind twice ends up here rather than silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The field is cleared before the views so that any later call is caught by the check above.
    this.target = null;

    // Nulling each reference keeps the holder from holding on to the old view tree once it is
    // unbound.
    target.mDividerView = null;
    target.emptyReshareAuthor = null;
    target.avatar = null;
    target.authorName = null;
    target.originAuthorName = null;
    target.originActivity = null;
    target.reshareLabel = null;
    target.time = null;
    target.overflowMenu = null;
    target.statusReshareView = null;
    target.statusCommentsView = null;
    target.resharedLayout = null;
    target.statusResharedCount = null;
    target.statusCommentCount = null;
    target.commentLayout = null;
    target.statusComment = null;
    target.resharedIcon = null;
    target.mVoteButton = null;
    target.mActionView = null;
  }
}
