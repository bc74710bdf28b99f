/*
 * Connects the fields of OldStatusDetailHeaderView to views in its inflated layout. The
 * constructor, which ButterKnife.bind reaches, looks up each id in the source view and assigns the
 * result to the matching field, and unbind clears the fields again. Each lookup is required, so a
 * missing id or a view of the wrong type fails at bind time with an exception naming the field,
 * rather than leaving a null for later.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.template.OldReshareStatusViewForDetail;
import com.talderex.frodo.fangorns.template.TopicTagView;
import com.talderex.frodo.status.R;

public class OldStatusDetailHeaderView_ViewBinding implements Unbinder {
  private OldStatusDetailHeaderView target;

  /**
   * source is the root whose hierarchy is searched; the header view passes itself for both
   * arguments.
   */
  public OldStatusDetailHeaderView_ViewBinding(OldStatusDetailHeaderView target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'avatar'", VipFlagAvatarView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.activity = Utils.findRequiredViewAsType(source, R.id.activity, "field 'activity'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.mPlayCount = Utils.findRequiredViewAsType(source, R.id.play_count, "field 'mPlayCount'", TextView.class);
    target.adTag = Utils.findRequiredViewAsType(source, R.id.ad_tag, "field 'adTag'", AdTagView.class);
    target.moreArrow = Utils.findRequiredViewAsType(source, R.id.more_arrow, "field 'moreArrow'", ImageView.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'mStatusLayout'", LinearLayout.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", OldStatusViewForDetail.class);
    target.statusReshareView = Utils.findRequiredViewAsType(source, R.id.status_reshare_view, "field 'statusReshareView'", OldReshareStatusViewForDetail.class);
    target.mTopicLabelLayout = Utils.findRequiredViewAsType(source, R.id.topic_label_layout, "field 'mTopicLabelLayout'", TopicTagView.class);
    // These three are plain views, so they are looked up without a type check.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mTabLayout = Utils.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mBottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'mBottomDivider'");
  }

  @Override
  public void unbind() {
    OldStatusDetailHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.authorName = null;
    target.activity = null;
    target.time = null;
    target.mPlayCount = null;
    target.adTag = null;
    target.moreArrow = null;
    target.mStatusLayout = null;
    target.statusView = null;
    target.statusReshareView = null;
    target.mTopicLabelLayout = null;
    target.mDivider = null;
    target.mTabLayout = null;
    target.mBottomDivider = null;
  }
}
