/*
 * Connects the fields of ReshareStatusView to the views of its inflated layout. The constructor
 * finds each required id in source, checks its type and assigns the field, and unbind nulls them
 * all. A missing id or a wrong view type throws at bind time with the field named in the message,
 * so the layout and the field types must stay in step.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.status.R;

public class ReshareStatusView_ViewBinding implements Unbinder {
  private ReshareStatusView target;

  /**
   * ReshareStatusView binds with itself as source, so ids are searched in its own inflated
   * hierarchy.
   */
  public ReshareStatusView_ViewBinding(ReshareStatusView target, View source) {
    this.target = target;

    target.mLastReshareContent = Utils.findRequiredViewAsType(source, R.id.last_reshare_content, "field 'mLastReshareContent'", TextView.class);
    target.mLastReshareLayout = Utils.findRequiredViewAsType(source, R.id.last_reshare_layout, "field 'mLastReshareLayout'", LinearLayout.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", LinearLayout.class);
    target.mOriginText = Utils.findRequiredViewAsType(source, R.id.origin_content, "field 'mOriginText'", TextView.class);
    target.commonReshareCardView = Utils.findRequiredViewAsType(source, R.id.origin_status_card, "field 'commonReshareCardView'", CommonReshareCardView.class);
    target.mOriginImage1Layout = Utils.findRequiredViewAsType(source, R.id.origin_image1_layout, "field 'mOriginImage1Layout'", FrameLayout.class);
    target.mVideoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'mVideoDuration'", TextView.class);
    target.mOriginImage1 = Utils.findRequiredViewAsType(source, R.id.origin_image1, "field 'mOriginImage1'", ImageView.class);
    target.mDurationBackground = Utils.findRequiredViewAsType(source, R.id.duration_background, "field 'mDurationBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReshareStatusView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLastReshareContent = null;
    target.mLastReshareLayout = null;
    target.mCardView = null;
    target.mOriginText = null;
    target.commonReshareCardView = null;
    target.mOriginImage1Layout = null;
    target.mVideoDuration = null;
    target.mOriginImage1 = null;
    target.mDurationBackground = null;
  }
}
