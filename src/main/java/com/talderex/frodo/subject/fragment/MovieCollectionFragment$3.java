package com.talderex.frodo.subject.fragment;

/**
 * Jumps to the initial tab without animation, then enables animation for later switches.
 */
class MovieCollectionFragment$3 implements Runnable {
  final MovieCollectionFragment fragment;

  MovieCollectionFragment$3(MovieCollectionFragment fragment) {
    this.fragment = fragment;
  }

  public void run() {
    fragment.viewPager.setCurrentItem(fragment.index);
    fragment.viewPager.setAnimateSwitch(true);
    fragment.tabStrip.setAnimateSwitch(true);
  }
}
