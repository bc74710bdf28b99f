/*
 * Binds the tab strip, pager, footer and empty view of SubjectRecentHotActivity to the views with
 * those ids under source. unbind clears them, once only.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;

public class SubjectRecentHotActivity_ViewBinding implements Unbinder {
  private SubjectRecentHotActivity target;

  public SubjectRecentHotActivity_ViewBinding(SubjectRecentHotActivity target, View source) {
    this.target = target;

    // Every view is required: a missing id or a view of the wrong class throws here, with the
    // field name in the error.
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", HackViewPager.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", FooterView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    SubjectRecentHotActivity target = this.target;
    // A second unbind finds target null and throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mViewPager = null;
    target.mFooter = null;
    target.mEmptyView = null;
  }
}
