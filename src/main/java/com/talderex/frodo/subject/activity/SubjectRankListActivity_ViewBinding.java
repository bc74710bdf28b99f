/*
 * Binds the two views of SubjectRankListActivity. The constructor finds the tab strip and the
 * pager under source by id and stores them in the activity's fields. unbind nulls those fields and
 * drops the activity. It works only once: a second call finds target null and throws.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;

public class SubjectRankListActivity_ViewBinding implements Unbinder {
  private SubjectRankListActivity target;

  public SubjectRankListActivity_ViewBinding(SubjectRankListActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabLayout'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.subject_view_pager, "field 'mViewPager'", HackViewPager.class);
  }

  @Override
  public void unbind() {
    SubjectRankListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
