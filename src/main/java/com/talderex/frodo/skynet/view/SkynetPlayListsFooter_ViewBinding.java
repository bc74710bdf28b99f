/*
 * Binds the footer's one view: the constructor looks up the required footer view in the inflated
 * layout and writes it into the target's field, and unbind clears that field and the stored
 * target.
 */
package com.talderex.frodo.skynet.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.subject.R;

public class SkynetPlayListsFooter_ViewBinding implements Unbinder {
  private SkynetPlayListsFooter target;

  public SkynetPlayListsFooter_ViewBinding(SkynetPlayListsFooter target, View source) {
    this.target = target;

    target.mFooterProgress = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterProgress'", FooterView.class);
  }

  @Override
  public void unbind() {
    SkynetPlayListsFooter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is dropped before its field is cleared, so any later unbind throws instead of
    // touching the object again.
    this.target = null;

    target.mFooterProgress = null;
  }
}
