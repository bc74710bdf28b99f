package com.talderex.frodo.subject.fragment;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Hides the banner when the banner request fails. This is skipped once the fragment is detached.
 */
class MovieCollectionFragment$4 implements ErrorListener {
  final MovieCollectionFragment fragment;

  MovieCollectionFragment$4(MovieCollectionFragment fragment) {
    this.fragment = fragment;
  }

  public boolean onError(FrodoError error) {
    if (!fragment.isAdded())
      return true; 
    fragment.mAdBanner.setVisibility(8);
    return true;
  }
}
