package com.talderex.frodo.subject.fragment;

import com.astuetz.PagerSlidingTabStrip;

/**
 * Before tab 2 is handled, schedules tip removal for the next draw. This happens only while
 * showTip is still set, so it runs once.
 */
class MovieCollectionFragment$2 implements PagerSlidingTabStrip.OnPreTabClickListener {
  final MovieCollectionFragment fragment;

  MovieCollectionFragment$2(MovieCollectionFragment fragment) {
    this.fragment = fragment;
  }

  public final void a(int position) {
    if (position == 2 && fragment.showTip)
      fragment.tabStrip.getViewTreeObserver().addOnPreDrawListener(new MovieCollectionFragment$2$1(this)); 
  }
}
