/*
 * Points ProgressView's title and container fields at views found under the given source view, and
 * clears both fields on unbind.
 */
package com.talderex.frodo.skynet.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ProgressView_ViewBinding implements Unbinder {
  private ProgressView target;

  public ProgressView_ViewBinding(ProgressView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different class; the quoted field
    // name labels that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.progress_title, "field 'mTitle'", TextView.class);
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgressContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProgressView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mProgressContainer = null;
  }
}
