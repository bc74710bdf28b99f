/*
 * Connects each SubjectRanksView field to its view in the inflated layout and clears those fields
 * again on unbind. ButterKnife.bind() picks this class by the target's class name. The constructor
 * looks up each id under the source view, checks its type and assigns the field; unbind() can run
 * only once.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectRanksView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() call is detected.
   */
  private SubjectRanksView target;

  /**
   * SubjectRanksView passes itself as both target and source, so the ids are searched in its own
   * inflated children.
   */
  public SubjectRanksView_ViewBinding(SubjectRanksView target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has a different type, with the quoted
    // field name in the message, so a layout change that drops an id fails right at binding time.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.star5 = Utils.findRequiredViewAsType(source, R.id.star5, "field 'star5'", ImageView.class);
    target.progressBg5 = Utils.findRequiredViewAsType(source, R.id.progress_bg5, "field 'progressBg5'", FrameLayout.class);
    // The bars are declared as plain View, so no type cast is requested for them.
    target.progress5 = Utils.findRequiredView(source, R.id.progress5, "field 'progress5'");
    target.star5text = Utils.findRequiredViewAsType(source, R.id.star5text, "field 'star5text'", TextView.class);
    target.star4 = Utils.findRequiredViewAsType(source, R.id.star4, "field 'star4'", ImageView.class);
    target.progressBg4 = Utils.findRequiredViewAsType(source, R.id.progress_bg4, "field 'progressBg4'", FrameLayout.class);
    target.progress4 = Utils.findRequiredView(source, R.id.progress4, "field 'progress4'");
    target.star4text = Utils.findRequiredViewAsType(source, R.id.star4text, "field 'star4text'", TextView.class);
    target.star3 = Utils.findRequiredViewAsType(source, R.id.star3, "field 'star3'", ImageView.class);
    target.progressBg3 = Utils.findRequiredViewAsType(source, R.id.progress_bg3, "field 'progressBg3'", FrameLayout.class);
    target.progress3 = Utils.findRequiredView(source, R.id.progress3, "field 'progress3'");
    target.star3text = Utils.findRequiredViewAsType(source, R.id.star3text, "field 'star3text'", TextView.class);
    target.star2 = Utils.findRequiredViewAsType(source, R.id.star2, "field 'star2'", ImageView.class);
    target.progressBg2 = Utils.findRequiredViewAsType(source, R.id.progress_bg2, "field 'progressBg2'", FrameLayout.class);
    target.progress2 = Utils.findRequiredView(source, R.id.progress2, "field 'progress2'");
    target.star2text = Utils.findRequiredViewAsType(source, R.id.star2text, "field 'star2text'", TextView.class);
    target.star1 = Utils.findRequiredViewAsType(source, R.id.star1, "field 'star1'", ImageView.class);
    target.progressBg1 = Utils.findRequiredViewAsType(source, R.id.progress_bg1, "field 'progressBg1'", FrameLayout.class);
    target.progress1 = Utils.findRequiredView(source, R.id.progress1, "field 'progress1'");
    target.star1text = Utils.findRequiredViewAsType(source, R.id.star1text, "field 'star1text'", TextView.class);
    target.mScoreCount = Utils.findRequiredViewAsType(source, R.id.score_count, "field 'mScoreCount'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectRanksView target = this.target;
    // A second call throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field keeps the view from holding on to the child views after unbinding; any
    // method called after this would hit null fields.
    target.content = null;
    target.star5 = null;
    target.progressBg5 = null;
    target.progress5 = null;
    target.star5text = null;
    target.star4 = null;
    target.progressBg4 = null;
    target.progress4 = null;
    target.star4text = null;
    target.star3 = null;
    target.progressBg3 = null;
    target.progress3 = null;
    target.star3text = null;
    target.star2 = null;
    target.progressBg2 = null;
    target.progress2 = null;
    target.star2text = null;
    target.star1 = null;
    target.progressBg1 = null;
    target.progress1 = null;
    target.star1text = null;
    target.mScoreCount = null;
  }
}
