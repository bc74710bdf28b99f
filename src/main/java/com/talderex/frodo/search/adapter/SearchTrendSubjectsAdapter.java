/*
 * Shows trending search subjects, each row with a round cover, a title, a rating, a subtitle and
 * two separator views. onBindViewHolder casts the holder and the item at the position. It sets
 * separator visibility from the position, loads the cover, fills the rating area and attaches a
 * click listener. That listener opens the subject's uri and records a click_subject event with the
 * subject's id and type. The separator and rating views have their visibility set in both
 * branches, so a recycled row takes that state from the current item.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.SearchSubject;

public class SearchTrendSubjectsAdapter extends RecyclerArrayAdapter {

    public SearchTrendSubjectsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchTrendSubjectHolder(LayoutInflater.from(context).inflate(R.layout.item_search_trend_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchTrendSubjectHolder subjectHolder = (SearchTrendSubjectHolder) holder;
        final SearchSubject subject = (SearchSubject) getItem(position);
        if (subject != null) {

            // The line separator is hidden on even positions and shown on odd ones: position 0
            // hides it, and position 1 shows it.
            if (position % 2 == 0) {
                subjectHolder.line.setVisibility(View.GONE);
            } else {
                subjectHolder.line.setVisibility(View.VISIBLE);
            }
            // The bottom divider is hidden on the last two positions; with 5 items, positions 3
            // and 4 hide it and positions 0 to 2 show it.
            if (position == getDataCount() - 1 || position == getDataCount() -2) {
                subjectHolder.divider.setVisibility(View.GONE);
            } else {
                subjectHolder.divider.setVisibility(View.VISIBLE);
            }

            // When coverUrl is empty, no image load is started for this row.
            if (!TextUtils.isEmpty(subject.coverUrl)) {
                ImageLoaderManager.load(subject.coverUrl).into(subjectHolder.cover, null);
            }

            subjectHolder.title.setText(subject.title);

            // A positive rating shows the bar and the numeric value. A null rating, or a value of
            // 0 or less, hides the bar and shows noRatingReason in the value text instead.
            if (subject.rating != null && subject.rating.value > 0) {
                subjectHolder.rating.setVisibility(View.VISIBLE);
                Utils.bindRating(subjectHolder.rating, subject.rating);
                if (subject.rating.value > 0) {
                    subjectHolder.ratingValue.setVisibility(View.VISIBLE);
                    subjectHolder.ratingValue.setText(String.valueOf(subject.rating.value));
                } else {
                    subjectHolder.ratingValue.setVisibility(View.GONE);
                }
            } else {
                subjectHolder.ratingValue.setVisibility(View.VISIBLE);
                subjectHolder.ratingValue.setText(subject.noRatingReason);
                subjectHolder.rating.setVisibility(View.GONE);
            }

            subjectHolder.typeName.setText(subject.cardSubtitle);

            // The tracking event is sent after the uri is opened, with the source fixed as
            // search_active_page.
            subjectHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUriWithFallback(context, subject.uri);
                    TrackUtils.trackEvent(context, "click_subject", new Pair<>("source", "search_active_page"),
                            new Pair<>("item_id", subject.id), new Pair<>("item_type", subject.type));
                }
            });

        }
    }

    class SearchTrendSubjectHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.line)
        View line;

        @BindView(R.id.cover)
        CircleImageView cover;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.rating)
        RatingBar rating;

        @BindView(R.id.rating_value)
        TextView ratingValue;

        @BindView(R.id.type_name)
        TextView typeName;

        @BindView(R.id.bottom_divider)
        View divider;

        SearchTrendSubjectHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
