/*
 * Fills a subject row for a wished-for collection entry. It shows the subject's titles and large
 * poster and, when the subject has a rating, half the average on the bar plus the formatted value.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.view.View;

import com.talderex.model.movie.Collection;
import com.talderex.movie.R;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WishMovieItemAdapter extends SubjectItemBaseAdapter<Collection> {

  public WishMovieItemAdapter(Context context,
      List<Collection> list) {
    super(context, list);
  }

  @Override
  protected void refreshView(ViewHolder v, Collection data) {
    v.tv_movieTitle.setText(data.subject.title);
    v.tv_movieEnTitle.setText(data.subject.originalTitle);
    v.tv_rating.setVisibility(View.GONE);
    v.tv_desc.setVisibility(View.GONE);
    if (data.subject.rating != null) {
      v.rb_movieRating.setVisibility(View.VISIBLE);
      // Halved for the bar, so an average of 7 shows 3.5 stars.
      v.rb_movieRating.setRating(data.subject.rating.average / 2);
      RatingValueSettingUtils.setRating(v.tv_movieRating,
          data.subject.rating.average);
      v.tv_movieRating.setVisibility(View.VISIBLE);
    } else {
      // With no rating the bar is removed from the layout, and the text shows the not-found
      // message instead of a value.
      v.rb_movieRating.setVisibility(View.GONE);
      v.tv_movieRating.setText(R.string.not_found_rating);
    }
    ImageLoader.getInstance().displayImage(data.subject.images.large,
        v.iv_movieImage, options);
  }
}
