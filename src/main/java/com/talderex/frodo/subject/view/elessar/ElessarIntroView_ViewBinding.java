/*
 * Looks up the three view fields of ElessarIntroView by id inside the given root and assigns them,
 * then clears them on unbind. The lookups are required, so a missing id or a view of the wrong
 * type throws while the view is being constructed.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.subject.R;

public class ElessarIntroView_ViewBinding implements Unbinder {
  private ElessarIntroView target;

  public ElessarIntroView_ViewBinding(ElessarIntroView target, View source) {
    this.target = target;

    target.mIntroContent = Utils.findRequiredViewAsType(source, R.id.intro_content, "field 'mIntroContent'", AutoLinkTextView.class);
    target.mIntroLayout = Utils.findRequiredViewAsType(source, R.id.intro_layout, "field 'mIntroLayout'", LinearLayout.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.intro_more, "field 'mArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ElessarIntroView target = this.target;
    // A second unbind finds target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIntroContent = null;
    target.mIntroLayout = null;
    target.mArrow = null;
  }
}
