/*
 * Looks up a category row's name TextView and result LinearLayout in the given view and stores
 * them on the holder; unbind drops the holder reference and clears both fields.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class AwardChannelView$AwardCategoryHolder_ViewBinding implements Unbinder {
  private AwardChannelView.AwardCategoryHolder target;

  public AwardChannelView$AwardCategoryHolder_ViewBinding(AwardChannelView.AwardCategoryHolder target,
      View source) {
    this.target = target;

    // Each lookup requires a view with that id and type to exist, and the quoted field name is
    // used in the error if it does not.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.resultContainer = Utils.findRequiredViewAsType(source, R.id.result_container, "field 'resultContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AwardChannelView.AwardCategoryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because the reference is cleared first, a second unbind fails the check above.
    this.target = null;

    target.name = null;
    target.resultContainer = null;
  }
}
