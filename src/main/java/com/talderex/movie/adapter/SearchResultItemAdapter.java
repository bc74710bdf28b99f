/*
 * Fills a shared subject row for a search result. It hides the description and loads the large
 * poster, or the medium one when large is null. The original title and the rating are shown only
 * when present.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.view.View;

import com.talderex.model.movie.Subject;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchResultItemAdapter extends SubjectItemBaseAdapter<Subject> {

  public SearchResultItemAdapter(Context context,
      List<Subject> list) {
    super(context, list);
  }

  @Override
  protected void refreshView(ViewHolder v, Subject data) {
    v.tv_desc.setVisibility(View.GONE);
    String _url = data.images.large;
    if (_url == null) {
      _url = data.images.medium;
    }
    ImageLoader.getInstance().displayImage(_url, v.iv_movieImage, options);
    v.tv_movieTitle.setText(data.title);
    if (data.originalTitle != null) {
      v.tv_movieEnTitle.setText(data.originalTitle);
      v.tv_movieEnTitle.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the row's layout space when there is no original title.
      v.tv_movieEnTitle.setVisibility(View.INVISIBLE);
    }
    if (data.rating != null) {
      // The bar gets half the average, so an average of 8.4 shows 4.2 stars.
      v.rb_movieRating.setRating(data.rating.average / 2);
      RatingValueSettingUtils.setRating(v.tv_movieRating, data.rating.average);
      v.rb_movieRating.setVisibility(View.VISIBLE);
      v.tv_movieRating.setVisibility(View.VISIBLE);
    } else {
      v.rb_movieRating.setVisibility(View.INVISIBLE);
      v.tv_movieRating.setVisibility(View.INVISIBLE);
    }
  }

}
