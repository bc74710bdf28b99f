/*
 * Fills in and clears the bound fields of ShareCardCoverView, which ButterKnife.bind finds by this
 * class's name. Each id must exist in the inflated layout with the expected type, or binding fails
 * with an exception naming the field. mMask and bookShadow are looked up as plain views with no
 * type check.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;

public class ShareCardCoverView_ViewBinding implements Unbinder {
  private ShareCardCoverView target;

  /**
   * Binding order does not matter, because each lookup searches the whole source view
   * independently.
   */
  public ShareCardCoverView_ViewBinding(ShareCardCoverView target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", CircleImageView.class);
    target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
    target.mCoverRatingLayout = Utils.findRequiredViewAsType(source, R.id.cover_rating_layout, "field 'mCoverRatingLayout'", RelativeLayout.class);
    target.mDoubanGradeTitle = Utils.findRequiredViewAsType(source, R.id.douban_grade_title, "field 'mDoubanGradeTitle'", TextView.class);
    target.mDoubanGradeHint = Utils.findRequiredViewAsType(source, R.id.douban_grade_hint, "field 'mDoubanGradeHint'", TextView.class);
    target.mRatingGrade = Utils.findRequiredViewAsType(source, R.id.rating_grade, "field 'mRatingGrade'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mUnRelease = Utils.findRequiredViewAsType(source, R.id.un_release, "field 'mUnRelease'", TextView.class);
    target.mNoScoreHint = Utils.findRequiredViewAsType(source, R.id.no_score_hint, "field 'mNoScoreHint'", TextView.class);
    target.mShareCardTitle = Utils.findRequiredViewAsType(source, R.id.share_card_title, "field 'mShareCardTitle'", TextView.class);
    target.mShareCardSubTitle = Utils.findRequiredViewAsType(source, R.id.share_card_subtitle, "field 'mShareCardSubTitle'", TextView.class);
    target.mShareCardAbstract = Utils.findRequiredViewAsType(source, R.id.share_card_abstract, "field 'mShareCardAbstract'", TextView.class);
    target.appCover = Utils.findRequiredViewAsType(source, R.id.app_cover, "field 'appCover'", ImageView.class);
    target.bookCover = Utils.findRequiredViewAsType(source, R.id.book_cover, "field 'bookCover'", ImageView.class);
    target.bookShadow = Utils.findRequiredView(source, R.id.book_cover_shadow, "field 'bookShadow'");
  }

  @Override
  public void unbind() {
    // A second call throws. Clearing the target first means no reference to the view remains, and
    // the field clearing below lets the bound views be released along with the layout.
    ShareCardCoverView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mMask = null;
    target.mCoverRatingLayout = null;
    target.mDoubanGradeTitle = null;
    target.mDoubanGradeHint = null;
    target.mRatingGrade = null;
    target.mRatingBar = null;
    target.mUnRelease = null;
    target.mNoScoreHint = null;
    target.mShareCardTitle = null;
    target.mShareCardSubTitle = null;
    target.mShareCardAbstract = null;
    target.appCover = null;
    target.bookCover = null;
    target.bookShadow = null;
  }
}
