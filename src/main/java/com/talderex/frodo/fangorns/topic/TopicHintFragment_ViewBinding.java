/*
 * Binds the four view fields of TopicHintFragment, including the AutoLinkTextView subtitle, from
 * its inflated layout and clears them on unbind; the ButterKnife.bind call in that fragment
 * creates this object. Each lookup is required, so a layout missing one of the ids fails at bind
 * time with the quoted field name in the message.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;

public class TopicHintFragment_ViewBinding implements Unbinder {
  private TopicHintFragment target;

  public TopicHintFragment_ViewBinding(TopicHintFragment target, View source) {
    this.target = target;

    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", AutoLinkTextView.class);
    target.mSure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'mSure'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicHintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind hits the check above and
    // throws.
    this.target = null;

    target.mDialogTitle = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mSure = null;
  }
}
