/*
 * Looks up the ten views of the annotation item layout, assigns them to WishBookAnnotationView's
 * fields, and nulls every one of them on unbind.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class WishBookAnnotationView_ViewBinding implements Unbinder {
  private WishBookAnnotationView target;

  public WishBookAnnotationView_ViewBinding(WishBookAnnotationView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type. The quoted
    // field name goes into the error message.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mSubjectLayout = Utils.findRequiredViewAsType(source, R.id.subject_layout, "field 'mSubjectLayout'", RelativeLayout.class);
    target.mBookTitle = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'mBookTitle'", TextView.class);
    target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateTime'", TextView.class);
    target.mPageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'mPageTitle'", TextView.class);
    // The divider is fetched as a plain View with no cast, since only its visibility is changed.
    target.mTitleDivider = Utils.findRequiredView(source, R.id.title_divider, "field 'mTitleDivider'");
    target.mChapterTitle = Utils.findRequiredViewAsType(source, R.id.chapter_title, "field 'mChapterTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mImageLarge = Utils.findRequiredViewAsType(source, R.id.image_large, "field 'mImageLarge'", ImageView.class);
  }

  @Override
  public void unbind() {
    WishBookAnnotationView target = this.target;
    // The target is cleared before the fields are nulled, so a repeated unbind call throws instead
    // of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mSubjectLayout = null;
    target.mBookTitle = null;
    target.mUpdateTime = null;
    target.mPageTitle = null;
    target.mTitleDivider = null;
    target.mChapterTitle = null;
    target.mContent = null;
    target.mImage = null;
    target.mImageLarge = null;
  }
}
