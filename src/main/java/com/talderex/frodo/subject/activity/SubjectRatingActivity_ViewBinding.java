/*
 * Fills the eight view fields of SubjectRatingActivity from a root view and clears them again. The
 * constructor must run before the activity touches any of those fields. unbind is its one-time
 * reverse and throws IllegalStateException if called a second time.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.search.view.SearchView;
import com.talderex.frodo.subject.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class SubjectRatingActivity_ViewBinding implements Unbinder {
  private SubjectRatingActivity target;

  public SubjectRatingActivity_ViewBinding(SubjectRatingActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it. A missing id, or a view of
    // another class, makes findRequiredViewAsType throw with the field name in the message, so the
    // layout must hold all eight ids.
    target.mBottomSheetContainer = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_container, "field 'mBottomSheetContainer'", LinearLayout.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mSubjectRecommendLayout = Utils.findRequiredViewAsType(source, R.id.subject_recommend_layout, "field 'mSubjectRecommendLayout'", LinearLayout.class);
    target.mSubjectRecommendContainer = Utils.findRequiredViewAsType(source, R.id.subject_recommend_container, "field 'mSubjectRecommendContainer'", FrameLayout.class);
    target.mSearchSubjectLayout = Utils.findRequiredViewAsType(source, R.id.search_subject_layout, "field 'mSearchSubjectLayout'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", HackViewPager.class);
  }

  @Override
  public void unbind() {
    SubjectRatingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind hits the guard above rather than
    // nulling the fields twice.
    this.target = null;

    target.mBottomSheetContainer = null;
    target.mToolbarTitle = null;
    target.mSearchView = null;
    target.mSubjectRecommendLayout = null;
    target.mSubjectRecommendContainer = null;
    target.mSearchSubjectLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
