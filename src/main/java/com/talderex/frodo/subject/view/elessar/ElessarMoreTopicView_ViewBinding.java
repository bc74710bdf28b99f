/*
 * Assigns ElessarMoreTopicView's expand button by looking up its id in the given root, then clears
 * it on unbind. A missing id or a non-Button view throws during binding.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ElessarMoreTopicView_ViewBinding implements Unbinder {
  private ElessarMoreTopicView target;

  public ElessarMoreTopicView_ViewBinding(ElessarMoreTopicView target, View source) {
    this.target = target;

    target.mExpand = Utils.findRequiredViewAsType(source, R.id.expand, "field 'mExpand'", Button.class);
  }

  @Override
  public void unbind() {
    ElessarMoreTopicView target = this.target;
    // Unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExpand = null;
  }
}
