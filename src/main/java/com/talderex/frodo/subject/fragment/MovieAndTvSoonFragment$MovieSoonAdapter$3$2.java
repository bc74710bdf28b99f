package com.talderex.frodo.subject.fragment;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;

/**
 * On success, shows a toast, stores the returned interest on the captured movie and lets the
 * fragment refresh. All of this is skipped when the fragment is detached, because getActivity()
 * would then be null.
 */
class MovieAndTvSoonFragment$MovieSoonAdapter$3$2 implements Listener<Interest> {
  final MovieAndTvSoonFragment$MovieSoonAdapter$3 clickListener;

  MovieAndTvSoonFragment$MovieSoonAdapter$3$2(MovieAndTvSoonFragment$MovieSoonAdapter$3 clickListener) {
    this.clickListener = clickListener;
  }
  
  public void onSuccess(Interest interest) {
    if (clickListener.adapter.fragment.isAdded()) {
      Toaster.showTextRes(clickListener.adapter.fragment.getActivity(), R.string.success_marked, clickListener.adapter.fragment.getActivity());
      clickListener.movie.interest = interest;
      MovieAndTvSoonFragment.updateInterest(clickListener.adapter.fragment, interest);
    } 
  }
}
