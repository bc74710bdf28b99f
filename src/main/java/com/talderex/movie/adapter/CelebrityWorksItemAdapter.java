/*
 * Binds a celebrity's works into the shared subject row layout inherited from
 * SubjectItemBaseAdapter, reading the poster, titles and rating from each work's subject.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.view.View;

import com.talderex.model.movie.CelebrityWork;
import com.talderex.movie.R;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CelebrityWorksItemAdapter extends SubjectItemBaseAdapter<CelebrityWork> {

    public CelebrityWorksItemAdapter(Context context, List<CelebrityWork> data) {
        super(context, data);
    }

    /**
     * The description is always hidden. A subject without a rating shows no stars and the
     * not-found text.
     */
    @Override
    protected void refreshView(ViewHolder holder, CelebrityWork item) {
        // description
        holder.tv_desc.setVisibility(View.GONE);

        // image
        String url = item.subject.images.large;
        // Prefers the large poster and falls back to the medium one when the large URL is null.
        if (null == url) {
            url = item.subject.images.medium;
        }
        ImageLoader.getInstance().displayImage(url, holder.iv_movieImage, options);

        // title:
        holder.tv_movieTitle.setText(item.subject.title);

        if (null != item.subject.originalTitle) {
            holder.tv_movieEnTitle.setVisibility(View.VISIBLE);
            holder.tv_movieEnTitle.setText(item.subject.originalTitle);
        } else {
            // INVISIBLE rather than GONE keeps the original-title line's space, so the row layout
            // does not shift between works.
            holder.tv_movieEnTitle.setVisibility(View.INVISIBLE);
        }
        if (null != item.subject.rating) {
            // rating:
            holder.rb_movieRating.setRating(item.subject.rating.average / 2.0F);
            RatingValueSettingUtils.setRating(holder.tv_movieRating,
                    item.subject.rating.average);
        } else {
            holder.rb_movieRating.setRating(0);
            holder.tv_movieRating.setText(R.string.not_found_rating);
        }
    }
}
