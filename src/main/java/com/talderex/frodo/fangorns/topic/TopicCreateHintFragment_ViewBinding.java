/*
 * Binds the four view fields of TopicCreateHintFragment from its inflated layout and clears them
 * on unbind; the ButterKnife.bind call in that fragment creates this object. Each lookup is
 * required, so a layout missing one of the ids fails at bind time with the quoted field name in
 * the message.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TopicCreateHintFragment_ViewBinding implements Unbinder {
  private TopicCreateHintFragment target;

  public TopicCreateHintFragment_ViewBinding(TopicCreateHintFragment target, View source) {
    this.target = target;

    target.mViewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'mViewContainer'", FrameLayout.class);
    target.mSure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'mSure'", TextView.class);
    target.mCloseLayout = Utils.findRequiredViewAsType(source, R.id.close_layout, "field 'mCloseLayout'", FrameLayout.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TopicCreateHintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind hits the check above and
    // throws.
    this.target = null;

    target.mViewContainer = null;
    target.mSure = null;
    target.mCloseLayout = null;
    target.mClose = null;
  }
}
