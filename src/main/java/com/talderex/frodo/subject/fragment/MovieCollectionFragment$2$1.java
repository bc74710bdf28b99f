package com.talderex.frodo.subject.fragment;

import android.view.ViewTreeObserver;

/**
 * One-shot pre-draw hook. It clears showTip, refreshes the strip, and then unregisters itself.
 * Returning false cancels this frame, so the next draw is without the tip.
 */
class MovieCollectionFragment$2$1 implements ViewTreeObserver.OnPreDrawListener {
  final MovieCollectionFragment$2 clickListener;

  MovieCollectionFragment$2$1(MovieCollectionFragment$2 clickListener) {
    this.clickListener = clickListener;
  }
  
  public final boolean onPreDraw() {
    clickListener.fragment.showTip = false;
    clickListener.fragment.tabStrip.a(true);
    clickListener.fragment.tabStrip.a();
    clickListener.fragment.tabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
    return false;
  }
}
