package com.talderex.frodo.subject.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.util.SubjectActionUtils;

/**
 * Marks the row's movie through SubjectApi.markInterest when logged in. Otherwise it starts login
 * with source "subject" and sends no request.
 */
class MovieAndTvSoonFragment$MovieSoonAdapter$3 implements View.OnClickListener {
  final MovieAndTvSoonFragment.MovieSoonAdapter adapter;
  final MovieAbstractFragment.ItemHolder holder;
  final Movie movie;
  final int position;

  MovieAndTvSoonFragment$MovieSoonAdapter$3(MovieAndTvSoonFragment.MovieSoonAdapter adapter, MovieAbstractFragment.ItemHolder holder, Movie movie, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.movie = movie;
    this.position = position;
  }
  
  public void onClick(View view) {
    if (FrodoAccountManager.getInstance().isLogin()) {
      // Dropping the listener blocks repeat taps while the request runs. The error path rebinds
      // the row to bring it back.
      holder.onlineTicket.setOnClickListener(null);
      String str;
      // The tracking source depends on subject type: "tv" gives tv_coming_soon, and any other type
      // gives movie_soon.
      if (TextUtils.equals(adapter.fragment.subjectType, "tv")) {
        str = "tv_coming_soon";
      } else {
        str = "movie_soon";
      } 
      SubjectActionUtils.trackMark(adapter.fragment.getActivity(), movie, str);
      String path = Uri.parse(movie.uri).getPath();
      HttpRequest.Builder request = SubjectApi.markInterest(path, 0, 0, null, null, null, false, false, false);
      request.listener = new MovieAndTvSoonFragment$MovieSoonAdapter$3$2(this);
      request.errorListener = new MovieAndTvSoonFragment$MovieSoonAdapter$3$1(this);
      request.tag = this;
      request.submit();
    } else {
      LoginUtils.login(adapter.fragment.getActivity(), "subject");
    } 
  }
}
