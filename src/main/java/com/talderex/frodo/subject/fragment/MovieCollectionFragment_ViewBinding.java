/*
 * Fills MovieCollectionFragment's tab strip, pager and banner fields from the given view, and
 * clears them in unbind. Calling unbind a second time throws.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.PromotionLayout;
import com.talderex.frodo.subject.R;

public class MovieCollectionFragment_ViewBinding implements Unbinder {
  private MovieCollectionFragment target;

  public MovieCollectionFragment_ViewBinding(MovieCollectionFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, so the layout must contain
    // all three views with these types.
    target.tabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'tabStrip'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackViewPager.class);
    target.mAdBanner = Utils.findRequiredViewAsType(source, R.id.ad_banner, "field 'mAdBanner'", PromotionLayout.class);
  }

  @Override
  public void unbind() {
    MovieCollectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling the fields again.
    this.target = null;

    target.tabStrip = null;
    target.viewPager = null;
    target.mAdBanner = null;
  }
}
