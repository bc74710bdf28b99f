package com.talderex.frodo.subject.fragment;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.model.subject.Movie;

/**
 * Opens the captured movie's text-link URL on click. movie.textLinkInfo is dereferenced without a
 * null check.
 */
class MovieAndTvSoonFragment$MovieSoonAdapter$2 implements View.OnClickListener {
  final MovieAndTvSoonFragment.MovieSoonAdapter adapter;
  final Movie movie;

  MovieAndTvSoonFragment$MovieSoonAdapter$2(MovieAndTvSoonFragment.MovieSoonAdapter adapter, Movie movie) {
    this.adapter = adapter;
    this.movie = movie;
  }
  
  public void onClick(View view) {
    Utils.openUri(movie.textLinkInfo.url);
  }
}
