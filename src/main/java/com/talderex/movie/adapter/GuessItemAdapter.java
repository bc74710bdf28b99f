/*
 * Binds one Subject into a recycled row of a SubjectItemBaseAdapter, filling in the poster, title,
 * original title and rating.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.view.View;

import com.talderex.model.movie.Subject;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GuessItemAdapter extends SubjectItemBaseAdapter<Subject> {

    public GuessItemAdapter(Context context, List<Subject> list) {
        super(context, list);
    }

    @Override
    protected void refreshView(ViewHolder holder, Subject movie) {
        // Rating views are made visible on every bind because the null-rating branch below hides
        // them on whatever row this holder showed before.
        holder.rb_movieRating.setVisibility(View.VISIBLE);
        holder.tv_movieRating.setVisibility(View.VISIBLE);
        holder.tv_desc.setVisibility(View.GONE);
        // Falls back to the medium image when there is no large one.
        String url = movie.images.large;
        if (url == null) {
            url = movie.images.medium;
        }
        ImageLoader.getInstance().displayImage(url, holder.iv_movieImage, options);

        holder.tv_movieTitle.setText(movie.title);

        if (movie.originalTitle != null) {
            holder.tv_movieEnTitle.setText(movie.originalTitle);
            holder.tv_movieEnTitle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the layout does not shift.
            holder.tv_movieEnTitle.setVisibility(View.INVISIBLE);
        }

        if (movie.rating != null) {
            // The bar gets half the average, so an average of 8.0 shows as 4.0.
            holder.rb_movieRating.setRating(movie.rating.average / 2);
            RatingValueSettingUtils.setRating(holder.tv_movieRating, movie.rating.average);

        } else {
            holder.rb_movieRating.setVisibility(View.GONE);
            holder.tv_movieRating.setVisibility(View.GONE);
        }

    }
}
