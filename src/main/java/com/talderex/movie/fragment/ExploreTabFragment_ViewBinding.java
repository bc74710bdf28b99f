/*
 * Connects ExploreTabFragment to its layout. The constructor looks up the tab strip and view pager
 * by id and stores them in the fragment's fields, and unbind clears both fields again. unbind may
 * run only once; a second call throws IllegalStateException.
 */
package com.talderex.movie.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.movie.R;

public class ExploreTabFragment_ViewBinding implements Unbinder {
  private ExploreTabFragment target;

  public ExploreTabFragment_ViewBinding(ExploreTabFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabLayout'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.explore_view_pager, "field 'mViewPager'", HackViewPager.class);
  }

  @Override
  public void unbind() {
    ExploreTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
