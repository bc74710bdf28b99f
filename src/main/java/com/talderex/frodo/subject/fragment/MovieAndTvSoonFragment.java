/*
 * Extends MovieAbstractFragment with the coming-soon specifics: the empty text, the adapter, the
 * collection path returned by onActionClick and no toolbar. MovieSoonAdapter keeps the loaded
 * movies as its items but shows a derived row list. rows() rebuilds that list on every count, type
 * and bind call, putting a date header before each run of movies that share a release date. A tap
 * on a wish button goes through WishClickListener, which sends the mark request. WishListener then
 * stores the returned interest and calls updateInterest, while WishErrorListener rebinds the row.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The coming-soon list of movies (or TV series), grouped under a header for each release date.
 * A row's button marks the subject as wished.
 */
public class MovieAndTvSoonFragment extends MovieAbstractFragment {

    /**
     * TvSoonActivity calls this with "tv" and a null location.
     */
    public static MovieAndTvSoonFragment newInstance(String subjectType, Location location) {
        MovieAndTvSoonFragment fragment = new MovieAndTvSoonFragment();
        Bundle arg = new Bundle();
        arg.putString("com.talderex.frodo.SUBJECT_TYPE", subjectType);
        arg.putParcelable("location", location);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Redraws the rows after a mark and tells the other screens that the interest changed.
     */
    static void updateInterest(MovieAndTvSoonFragment fragment, Interest interest) {
        // Redraws every row, which rows() rebuilds from the items, so the marked movie is drawn
        // with its new interest.
        fragment.adapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putParcelable("interest", interest);
        // Bus event 5124 carries the new interest under "interest".
        BusProvider.getBus().post(new BusProvider.BusEvent(5124, bundle));
    }

    @Override
    protected final String getEmptyText() {
        return getString(R.string.empty_movie_soon);
    }

    @Override
    protected final RecyclerArrayAdapter createAdapter() {
        // The adapter keeps this fragment for strings, the subject type, tracking and the wish
        // callbacks.
        return new MovieSoonAdapter(getActivity(), this);
    }

    @Override
    protected final String onActionClick() {
        // A "tv" subject type gives the TV coming-soon collection path; any other type, including
        // null, gives the movie one.
        if (TextUtils.equals(subjectType, "tv")) {
            return "subject_collection/tv_coming_soon/subjects";
        }
        return "subject_collection/movie_soon/subjects";
    }

    @Override
    protected final boolean shouldShowToolBar() {
        return false;
    }

    /**
     * The release date over a group of rows: the year, and the month and day.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.year)
        TextView year;
        @BindView(R.id.date)
        TextView date;

        HeaderViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the year and date fields from itemView; they are null before this
            // call.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shows the loaded movies, with a date header before the first movie of each release date.
     */
    static class MovieSoonAdapter extends RecyclerArrayAdapter {
        /**
         * View types for a date header and a movie row; getItemViewType picks one by the row's
         * Java type.
         */
        static final int TYPE_HEADER = 1;
        static final int TYPE_MOVIE = 0;

        final MovieAndTvSoonFragment fragment;

        MovieSoonAdapter(Context context, MovieAndTvSoonFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /** The shown rows: a release date (String) or a Movie, rebuilt from the loaded movies. */
        private List<Object> rows() {
            List<Object> rows = new ArrayList<>();
            String lastDate = null;
            // Every item is cast to Movie, so the adapter must hold only movies.
            for (Object o : getAllItems()) {
                Movie movie = (Movie) o;
                // A null release date becomes "", so undated movies in a run share one header with
                // an empty date.
                String date = movie.releaseDate == null ? "" : movie.releaseDate;
                // A header is added only when the date changes: the dates A, A, B give the rows A,
                // movie, movie, B, movie, which is five rows from three movies. Headers group
                // runs, so a date that appears again later gets a second header.
                if (!TextUtils.equals(date, lastDate)) {
                    rows.add(date);
                    lastDate = date;
                }
                rows.add(movie);
            }
            return rows;
        }

        @Override
        public int getItemCount() {
            // Rebuilt on every call, so the count always includes the headers of the current
            // items.
            return rows().size();
        }

        @Override
        public int getItemViewType(int position) {
            // A String row is a date header; anything else is a movie.
            return rows().get(position) instanceof String ? TYPE_HEADER : TYPE_MOVIE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_list_movie_soon_header, parent, false);
                return new HeaderViewHolder(view);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_subject, parent, false);
            // Movie rows reuse the superclass's list item and holder.
            return new MovieAbstractFragment.ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position indexes the derived rows, headers included, not the raw items.
            Object row = rows().get(position);
            if (holder instanceof HeaderViewHolder) {
                String date = (String) row;
                HeaderViewHolder header = (HeaderViewHolder) holder;
                // "2026-12-20" shows 2026 above 12-20.
                if (date.length() >= 10) {
                    header.year.setText(date.substring(0, 4));
                    // Characters 5 to 9 skip the separator at index 4; shorter strings, including
                    // the empty date, show whole with no year.
                    header.date.setText(date.substring(5, 10));
                } else {
                    header.year.setText("");
                    header.date.setText(date);
                }
                return;
            }
            // Header binds have already returned above, so this holder and this row belong to a
            // movie.
            final MovieAbstractFragment.ItemHolder viewHolder = (MovieAbstractFragment.ItemHolder) holder;
            final Movie movie = (Movie) row;
            viewHolder.title.setText(movie.title);
            // The rating bar is always hidden in this list, and the rating text shows
            // nullRatingReason in its place.
            viewHolder.ratingBar.setVisibility(View.GONE);
            viewHolder.textRating.setText(movie.nullRatingReason);
            if (movie.picture != null && !TextUtils.isEmpty(movie.picture.normal)) {
                ImageLoaderManager.load(movie.picture.normal).fit().centerCrop().into(viewHolder.cover, null);
            } else {
                // Cancels a pending load on the reused cover, so an earlier movie's image cannot
                // land after clearing.
                ImageLoaderManager.get().cancelRequest(viewHolder.cover);
                viewHolder.cover.setImageDrawable(null);
            }
            viewHolder.cardSubtitle.setText(movie.getCardSubtitle());

            if (movie.wishCount > 0) {
                viewHolder.movieAttendance.setVisibility(View.VISIBLE);
                viewHolder.movieAttendance.setText(fragment.getString(R.string.title_status_mark, movie.wishCount));
            } else {
                // INVISIBLE rather than GONE keeps the row's space the same whether or not there
                // are wishes.
                viewHolder.movieAttendance.setVisibility(View.INVISIBLE);
            }

            // A wished movie shows it; otherwise the button marks it as wished.
            boolean wished = movie.interest != null && TextUtils.equals(movie.interest.status, "mark");
            if (wished) {
                viewHolder.onlineTicket.setText(R.string.title_wished);
                // A wished button has no click handler, so tapping it does nothing.
                viewHolder.onlineTicket.setOnClickListener(null);
            } else {
                viewHolder.onlineTicket.setText(R.string.title_wish);
                // position is the row position, headers included, that the error path later
                // rebinds.
                viewHolder.onlineTicket.setOnClickListener(new WishClickListener(this, viewHolder, movie, position));
            }

            // Hidden unless the movie has a text link with a non-empty URL; the click listener is
            // set only in the shown case.
            if (movie.textLinkInfo == null || TextUtils.isEmpty(movie.textLinkInfo.url)) {
                viewHolder.textLink.setVisibility(View.GONE);
            } else {
                viewHolder.textLink.setVisibility(View.VISIBLE);
                viewHolder.textLinkHead.setText(movie.textLinkInfo.head);
                viewHolder.textLinkBody.setText(movie.textLinkInfo.body);
                viewHolder.textLink.setOnClickListener(new TextLinkClickListener(this, movie));
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same tv-or-movie mapping as the wish tracking source.
                    String source = TextUtils.equals(fragment.subjectType, "tv") ? "tv_coming_soon" : "movie_soon";
                    fragment.trackSubjectClick(source, movie.id);
                    // Adds event_source to the movie URI, so a tap in the movie list opens its uri
                    // with ?event_source=movie_soon appended.
                    Uri uri = Uri.parse(movie.uri).buildUpon()
                            .appendQueryParameter("event_source", source).build();
                    com.talderex.frodo.baseproject.util.Utils.openUri(uri.toString());
                }
            });
        }

        /**
         * Opens the captured movie's text-link URL on click. movie.textLinkInfo is dereferenced without a
         * null check.
         */
        static class TextLinkClickListener implements View.OnClickListener {
            final MovieAndTvSoonFragment.MovieSoonAdapter adapter;
            final Movie movie;

            TextLinkClickListener(MovieAndTvSoonFragment.MovieSoonAdapter adapter, Movie movie) {
                this.adapter = adapter;
                this.movie = movie;
            }

            public void onClick(View view) {
                Utils.openUri(movie.textLinkInfo.url);
            }
        }

        /**
         * Marks the row's movie through SubjectApi.markInterest when logged in. Otherwise it starts login
         * with source "subject" and sends no request.
         */
        static class WishClickListener implements View.OnClickListener {
            final MovieAndTvSoonFragment.MovieSoonAdapter adapter;
            final MovieAbstractFragment.ItemHolder holder;
            final Movie movie;
            final int position;

            WishClickListener(MovieAndTvSoonFragment.MovieSoonAdapter adapter, MovieAbstractFragment.ItemHolder holder, Movie movie, int position) {
                this.adapter = adapter;
                this.holder = holder;
                this.movie = movie;
                this.position = position;
            }

            public void onClick(View view) {
                // The login check comes first; when logged out, no listener is removed, so the
                // button still works after login.
                if (FrodoAccountManager.getInstance().isLogin()) {
                    // Dropping the listener blocks repeat taps while the request runs. The error path rebinds
                    // the row to bring it back.
                    holder.onlineTicket.setOnClickListener(null);
                    String source;
                    // The tracking source depends on subject type: "tv" gives tv_coming_soon, and any other type
                    // gives movie_soon.
                    if (TextUtils.equals(adapter.fragment.subjectType, "tv")) {
                        source = "tv_coming_soon";
                    } else {
                        source = "movie_soon";
                    } 
                    // Tracking is sent before the request, so the mark is counted even if the
                    // request fails.
                    SubjectActionUtils.trackMark(adapter.fragment.getActivity(), movie, source);
                    // Only the path of the movie URI goes to the mark request.
                    String path = Uri.parse(movie.uri).getPath();
                    HttpRequest.Builder request = SubjectApi.markInterest(path, 0, 0, null, null, null, false, false, false);
                    // WishListener and WishErrorListener both reach the fragment through this
                    // click listener's adapter.
                    request.listener = new WishListener(this);
                    request.errorListener = new WishErrorListener(this);
                    request.tag = this;
                    request.submit();
                } else {
                    LoginUtils.login(adapter.fragment.getActivity(), "subject");
                } 
            }

            /**
             * When marking fails, the clicked row is rebound, which restores its click handling. Nothing is
             * done once the fragment is detached.
             */
            static class WishErrorListener implements ErrorListener {
                final WishClickListener clickListener;

                WishErrorListener(WishClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                public boolean onError(FrodoError error) {
                    if (!clickListener.adapter.fragment.isAdded())
                        return false; 
                    // The movie's interest is still unchanged, so the rebind takes the not-wished
                    // branch and sets a new WishClickListener.
                    clickListener.adapter.fragment.adapter.notifyItemChanged(clickListener.position);
                    return false;
                }
            }

            /**
             * On success, shows a toast, stores the returned interest on the captured movie and lets the
             * fragment refresh. All of this is skipped when the fragment is detached, because getActivity()
             * would then be null.
             */
            static class WishListener implements Listener<Interest> {
                final WishClickListener clickListener;

                WishListener(WishClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                public void onSuccess(Interest interest) {
                    if (clickListener.adapter.fragment.isAdded()) {
                        Toaster.showTextRes(clickListener.adapter.fragment.getActivity(), R.string.success_marked, clickListener.adapter.fragment.getActivity());
                        // Stored on the row's movie so later binds read it; the button shows as
                        // wished only when the status is "mark".
                        clickListener.movie.interest = interest;
                        MovieAndTvSoonFragment.updateInterest(clickListener.adapter.fragment, interest);
                    } 
                }
            }
        }
    }
}
