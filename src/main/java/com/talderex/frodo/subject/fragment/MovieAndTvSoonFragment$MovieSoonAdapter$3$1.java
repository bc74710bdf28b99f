package com.talderex.frodo.subject.fragment;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * When marking fails, the clicked row is rebound, which restores its click handling. Nothing is
 * done once the fragment is detached.
 */
class MovieAndTvSoonFragment$MovieSoonAdapter$3$1 implements ErrorListener {
  final MovieAndTvSoonFragment$MovieSoonAdapter$3 clickListener;

  MovieAndTvSoonFragment$MovieSoonAdapter$3$1(MovieAndTvSoonFragment$MovieSoonAdapter$3 clickListener) {
    this.clickListener = clickListener;
  }
  
  public boolean onError(FrodoError error) {
    if (!clickListener.adapter.fragment.isAdded())
      return false; 
    clickListener.adapter.fragment.adapter.notifyItemChanged(clickListener.position);
    return false;
  }
}
