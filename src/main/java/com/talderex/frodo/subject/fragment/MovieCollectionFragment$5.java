package com.talderex.frodo.subject.fragment;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.MovieAdPresenter;
import com.talderex.frodo.subject.model.MovieBanners;

/**
 * Shows the banner only for a non-empty banner list; a null or empty list hides it. movieBanners
 * itself must be non-null. A detached fragment is left untouched.
 */
class MovieCollectionFragment$5 implements Listener<MovieBanners> {
  final MovieCollectionFragment fragment;

  MovieCollectionFragment$5(MovieCollectionFragment fragment) {
    this.fragment = fragment;
  }

  public void onSuccess(MovieBanners movieBanners) {
    if (fragment.isAdded())
      if (movieBanners.banner != null && movieBanners.banner.size() > 0) {
        fragment.mAdBanner.setVisibility(0);
        fragment.mAdBanner.setDotResource(R.drawable.ad_banner_selector);
        MovieAdPresenter presenter = new MovieAdPresenter(movieBanners.banner);
        fragment.mAdBanner.setPresenter(presenter);
      } else {
        fragment.mAdBanner.setVisibility(8);
      }  
  }
}
