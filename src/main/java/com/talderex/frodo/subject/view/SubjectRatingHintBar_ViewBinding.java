/*
 * Connects the four SubjectRatingHintBar fields to the checkboxes, title and origin row under the
 * given root, and clears them on unbind. Each lookup checks that the id exists and has the
 * expected type, otherwise it throws with the quoted field name. unbind() works only once because
 * it nulls its own target reference first.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectRatingHintBar_ViewBinding implements Unbinder {
  private SubjectRatingHintBar target;

  public SubjectRatingHintBar_ViewBinding(SubjectRatingHintBar target, View source) {
    this.target = target;

    target.mCheckSpoiler = Utils.findRequiredViewAsType(source, R.id.check_spoiler, "field 'mCheckSpoiler'", CheckBox.class);
    target.mCheckSpoilerTitle = Utils.findRequiredViewAsType(source, R.id.check_spoiler_title, "field 'mCheckSpoilerTitle'", TextView.class);
    target.mCheckOrigin = Utils.findRequiredViewAsType(source, R.id.check_origin, "field 'mCheckOrigin'", CheckBox.class);
    target.mOriginLayout = Utils.findRequiredViewAsType(source, R.id.origin_layout, "field 'mOriginLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubjectRatingHintBar target = this.target;
    // Throws on a second call, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are cleared, calling setupViews() or setOriginChecked() on the bar would
    // hit null fields.
    target.mCheckSpoiler = null;
    target.mCheckSpoilerTitle = null;
    target.mCheckOrigin = null;
    target.mOriginLayout = null;
  }
}
