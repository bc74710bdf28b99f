/*
 * Binds the fragment's three view fields to the views with matching ids under the given root; each
 * lookup fails if the view is missing or of another type. unbind nulls the fields again so the
 * fragment stops holding on to the views. The fragment reaches the constructor through
 * ButterKnife.bind in onViewCreated.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.FeedbackHotQuestionView;

public class FeedbackCategoryFragment_ViewBinding implements Unbinder {
  private FeedbackCategoryFragment target;

  public FeedbackCategoryFragment_ViewBinding(FeedbackCategoryFragment target, View source) {
    this.target = target;

    target.mFeedbackHotQuestionView = Utils.findRequiredViewAsType(source, R.id.hot_question_layout, "field 'mFeedbackHotQuestionView'", FeedbackHotQuestionView.class);
    target.mCategoryList = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'mCategoryList'", LinearLayout.class);
    target.mPost = Utils.findRequiredViewAsType(source, R.id.post_layout, "field 'mPost'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FeedbackCategoryFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedbackHotQuestionView = null;
    target.mCategoryList = null;
    target.mPost = null;
  }
}
