package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;

/**
 * Tracks every page selection and keeps the tab title styling in step with the selected page.
 */
class MovieCollectionFragment$1 implements ViewPager.OnPageChangeListener {
  final MovieCollectionFragment fragment;

  MovieCollectionFragment$1(MovieCollectionFragment fragment) {
    this.fragment = fragment;
  }

  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  public final void onPageSelected(int position) {
    MovieCollectionFragment.trackPage(position);
    int count = fragment.pagerAdapter.getCount();
    int i;
    // Every tab is restyled, not just the old and new ones, so exactly one title is bold (typeface
    // 1): the selected page. All others are normal (0).
    for (i = 0; i < count; i++) {
      View view = fragment.tabStrip.a(i);
      view.findViewById(R.id.tip);
      TextView title = (TextView)view.findViewById(R.id.title);
      if (position == i) {
        title.setTextColor(Res.getColor(R.color.douban_gray));
        title.setTypeface(null, 1);
      } else {
        title.setTextColor(Res.getColor(R.color.movie_showing_tip_title));
        title.setTypeface(null, 0);
      } 
    } 
  }
  
  public final void onPageScrollStateChanged(int state) {}
}
