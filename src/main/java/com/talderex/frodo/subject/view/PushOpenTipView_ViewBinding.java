/*
 * Looks up PushOpenTipView's five bound child views by id in the source view and assigns them to
 * the target's fields, failing if any is missing or has the wrong type. unbind nulls all five
 * fields and drops the target. ButterKnife.bind in PushOpenTipView locates this class by its name,
 * so each new @BindView field there needs a matching lookup here and a matching clear in unbind.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class PushOpenTipView_ViewBinding implements Unbinder {
  private PushOpenTipView target;

  public PushOpenTipView_ViewBinding(PushOpenTipView target, View source) {
    this.target = target;

    target.mTipContent = Utils.findRequiredViewAsType(source, R.id.tip_content, "field 'mTipContent'", RelativeLayout.class);
    target.mCloseTipLayout = Utils.findRequiredViewAsType(source, R.id.close_tip_layout, "field 'mCloseTipLayout'", FrameLayout.class);
    target.mPushTipTitle = Utils.findRequiredViewAsType(source, R.id.push_tip_title, "field 'mPushTipTitle'", TextView.class);
    target.mCloseTip = Utils.findRequiredViewAsType(source, R.id.close_tip, "field 'mCloseTip'", ImageView.class);
    target.mOpenBtn = Utils.findRequiredViewAsType(source, R.id.open_btn, "field 'mOpenBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    PushOpenTipView target = this.target;
    // Because target is set to null on the first unbind, a second call throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTipContent = null;
    target.mCloseTipLayout = null;
    target.mPushTipTitle = null;
    target.mCloseTip = null;
    target.mOpenBtn = null;
  }
}
