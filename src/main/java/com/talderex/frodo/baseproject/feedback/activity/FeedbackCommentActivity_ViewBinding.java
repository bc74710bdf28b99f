/*
 * Connects the comment activity's four view fields to the views with matching ids under the source
 * view, checking each for presence and type. unbind clears the fields and the target so the
 * activity no longer holds the views. The activity reaches this constructor through
 * ButterKnife.bind(this) in its onCreate.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.AutoCompleteExtendView;
import com.talderex.frodo.baseproject.view.HorizontalImageAdderLayout;

public class FeedbackCommentActivity_ViewBinding implements Unbinder {
  private FeedbackCommentActivity target;

  public FeedbackCommentActivity_ViewBinding(FeedbackCommentActivity target, View source) {
    this.target = target;

    // A failed lookup throws with the quoted field name in its message, so a layout lacking one of
    // these ids fails at bind time rather than later at first use.
    target.mAutoCompleteText = Utils.findRequiredViewAsType(source, R.id.dou_broadcast_edittext, "field 'mAutoCompleteText'", AutoCompleteExtendView.class);
    target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.images, "field 'mImageLayout'", HorizontalImageAdderLayout.class);
    target.mImageLinearLayout = Utils.findRequiredViewAsType(source, R.id.image_layout_container, "field 'mImageLinearLayout'", LinearLayout.class);
    target.mSendImageIcon = Utils.findRequiredViewAsType(source, R.id.send_image_icon, "field 'mSendImageIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedbackCommentActivity target = this.target;
    // Unbinding twice throws, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoCompleteText = null;
    target.mImageLayout = null;
    target.mImageLinearLayout = null;
    target.mSendImageIcon = null;
  }
}
