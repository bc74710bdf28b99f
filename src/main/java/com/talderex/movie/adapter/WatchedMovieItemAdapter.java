/*
 * Fills a subject row for a watched-collection entry. It takes the titles from the subject, hides
 * the description, shows the rating text view and loads the subject's large poster.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.view.View;

import com.talderex.model.movie.Collection;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WatchedMovieItemAdapter extends
    SubjectItemBaseAdapter<Collection> {


  public WatchedMovieItemAdapter(Context context,
      List<Collection> list) {
    super(context, list);
  }

  @Override
  protected void refreshView(ViewHolder v, Collection data) {
    v.tv_movieTitle.setText(data.subject.title);
    v.tv_movieEnTitle.setText(data.subject.originalTitle);
    v.tv_desc.setVisibility(View.GONE);
    v.tv_rating.setVisibility(View.VISIBLE);
    if (data.rating != null) {
      // The collection's own rating value goes to the bar unscaled; a missing rating resets the
      // bar to 0.
      v.rb_movieRating.setRating(data.rating.value);
    } else {
      v.rb_movieRating.setRating(0);
    }
    ImageLoader.getInstance().displayImage(data.subject.images.large,
        v.iv_movieImage, options);
  }
}
