/*
 * Connects a BaseSubjectFragment.RelativeLayoutHolder to the six views of its row, and later lets
 * go of them, through ButterKnife's Unbinder contract. The constructor resolves each field from
 * source by id and view class. unbind nulls those fields and the stored target, so a binding can
 * be undone only once.
 */
package com.talderex.frodo.subject.fragment.legacy;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.BookAllVersionsLayout;
import com.talderex.frodo.subject.view.doulist.HorizontalScrollDouListLayout;
import com.talderex.frodo.subject.view.subjectrecommend.HorizontalScrollRecommendLayout;

public class BaseSubjectFragment$RelativeLayoutHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null here is how a second unbind is detected.
   */
  private BaseSubjectFragment.RelativeLayoutHolder target;

  @UiThread
  public BaseSubjectFragment$RelativeLayoutHolder_ViewBinding(BaseSubjectFragment.RelativeLayoutHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when source has no view with this id, or when the view is not
    // of the given class. The quoted field name only labels that error.
    target.mBookAllVersions = Utils.findRequiredViewAsType(source, R.id.book_all_versions, "field 'mBookAllVersions'", BookAllVersionsLayout.class);
    target.mSimiliarTvSeasons = Utils.findRequiredViewAsType(source, R.id.similer_tv_seasons, "field 'mSimiliarTvSeasons'", HorizontalScrollRecommendLayout.class);
    target.mInsertLayout = Utils.findRequiredViewAsType(source, R.id.insert_layout, "field 'mInsertLayout'", FrameLayout.class);
    target.mSimiliarSubjectLayout = Utils.findRequiredViewAsType(source, R.id.similer_subject_layout, "field 'mSimiliarSubjectLayout'", HorizontalScrollRecommendLayout.class);
    target.mRelativeDouListLayout = Utils.findRequiredViewAsType(source, R.id.relative_douList_layout, "field 'mRelativeDouListLayout'", HorizontalScrollDouListLayout.class);
    target.mFooterRelativeLayout = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterRelativeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSubjectFragment.RelativeLayoutHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails the check above.
    this.target = null;

    target.mBookAllVersions = null;
    target.mSimiliarTvSeasons = null;
    target.mInsertLayout = null;
    target.mSimiliarSubjectLayout = null;
    target.mRelativeDouListLayout = null;
    target.mFooterRelativeLayout = null;
  }
}
