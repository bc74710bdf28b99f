/*
 * Searches movies and TV series by a query and lists the results in pages. newInstance stores the
 * query in the arguments. onPageLoaded sends one search request per page and hands the response's
 * paging values, subjects and extra data to onResultsLoaded, or passes a failure to onLoadError.
 * MovieAdapter inflates one row per movie and binds its title, poster, rating and info line. The
 * adapter reports the fragment's inherited total field as its total count, so the list's size
 * follows the server's total rather than the rows loaded so far.
 */
package com.talderex.frodo.subject.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.adapter.BaseSearchAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.SubjectList;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.Utils;

import java.math.BigDecimal;

/**
 * Movie and TV search results. A tap opens the subject page (see BaseSubjectSearchFragment).
 */
public class MovieSearchFragment extends BaseSubjectSearchFragment<Movie> {

    /**
     * Stores the query in the arguments under the "query" key.
     */
    public static MovieSearchFragment newInstance(String query) {
        MovieSearchFragment fragment = new MovieSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefreshClick() {
        // Reloads from the first page: start 0, count 20, with the current query.
        onPageLoaded(0, 20, query);
    }

    @Override
    public final BaseArrayAdapter<Movie> createAdapter() {
        return new MovieAdapter(getActivity());
    }

    @Override
    public final void onPageLoaded(final int start, int count, String query) {
        // The request always asks for 20 items from start, whatever count was passed in.
        HttpRequest request = SubjectApi.searchMovies(query, start, 20,
                new Listener<SubjectList<Movie>>() {
                    @Override
                    public void onSuccess(SubjectList<Movie> list) {
                        // Uses the start, count and total the response reports, not the values
                        // that were requested.
                        onResultsLoaded(list.start, list.count, list.total, list.subjects, list.extra);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Returns the opposite of what onLoadError reports for this page's start
                        // offset.
                        return !onLoadError(start, error);
                    }
                });
        // Tags the request with this fragment before addRequest queues it.
        request.tag = this;
        addRequest(request);
    }

    /**
     * Built once per inflated row and kept as the row view's tag, so binding a row does not look
     * its views up again.
     */
    static class ViewHolder {
        ImageView image;
        TextView title;
        RatingBar ratingBar;
        TextView textRating;
        TextView subjectIntro;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            textRating = (TextView) view.findViewById(R.id.text_rating);
            subjectIntro = (TextView) view.findViewById(R.id.subject_intro);
        }
    }

    class MovieAdapter extends BaseSearchAdapter {

        MovieAdapter(Context context) {
            super(context);
        }

        @Override
        public final int getTotalCount() {
            // This is the search's total from the fragment, which can exceed the number of items
            // loaded so far.
            return MovieSearchFragment.this.total;
        }

        @Override
        public final View createItemView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_list_search_result_movie, parent, false);
            // bindItemView casts the tag back to a ViewHolder, so every view it binds must have
            // been made by this method.
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public final void bindItemView(Object item, View view) {
            Movie movie = (Movie) item;
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.title.setText(movie.title);
            // Without a picture, no image is loaded into the row.
            if (movie.picture != null) {
                // Loads the normal-size picture resized to the subject image dimensions, tagged
                // "BaseFragment".
                ImageLoaderManager.load(movie.picture.normal)
                        .resizeDimen(R.dimen.subject_image_main_width, R.dimen.subject_image_main_large_height).fit().tag("BaseFragment")
                        .into(holder.image, null);
            }
            // Without a rating the stars are hidden and nullRatingReason is shown instead.
            if (movie.rating != null && movie.rating.value > 0) {
                holder.ratingBar.setVisibility(View.VISIBLE);
                Utils.bindRating(holder.ratingBar, movie.rating);
                // The value goes through String.valueOf before BigDecimal, so it rounds its
                // printed digits rather than an exact binary fraction: 7.25 gives "7.3" with
                // half-up rounding, and 8 gives "8.0".
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(movie.rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
                holder.textRating.setText(bigDecimal.toString());
            } else {
                holder.ratingBar.setVisibility(View.GONE);
                holder.textRating.setText(movie.nullRatingReason);
            }
            // TV subjects get the TV info line and movies get the movie info line.
            holder.subjectIntro.setText(movie.isTv ? SubjectStrUtils.tvInfo(movie) : SubjectStrUtils.movieInfo(movie));
        }

        @Override
        public final String getResultTitle() {
            // The heading of this result section.
            return MovieSearchFragment.this.getString(R.string.title_movie_and_tv);
        }
    }
}
