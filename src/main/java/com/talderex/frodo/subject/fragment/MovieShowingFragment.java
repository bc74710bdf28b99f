/*
 * Lists the movies now showing as cards in a recycler list, filled by the adapter that
 * createAdapter returns. Each card binds a Movie's title, rating, cover, subtitle, ticket button,
 * attendance count and an optional text link, and taps pass a URI string to the shared openUri
 * helper. The fragment's overrides supply the empty-state text and dialog, the collection path for
 * the action and the toolbar choice, while the inherited base fragment decides when they are
 * called.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.location.CityListActivity;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;

public class MovieShowingFragment extends MovieAbstractFragment {

    /**
     * The location goes into the arguments bundle under the "location" key, so it is still there
     * when the framework re-creates the fragment, which a constructor argument would not be.
     */
    public static MovieShowingFragment newInstance(Location location) {
        MovieShowingFragment fragment = new MovieShowingFragment();

        Bundle arg = new Bundle();
        arg.putParcelable("location", location);

        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected final String getEmptyText() {
        return getString(R.string.empty_movie_showing);
    }

    @Override
    protected final RecyclerArrayAdapter createAdapter() {
        return new MovieShowingFragment.MovieShowingAdapter(getActivity());
    }

    @Override
    protected final void onEmptyShown() {
        // Offers a change of city when the list is empty: the positive button opens the city
        // picker from the host activity, and the negative button has a null listener, so it only
        // dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.message_empty_movie_showing)
                .setPositiveButton(R.string.action_change_city, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 104 is the request code for the city picker
                        CityListActivity.start(getActivity(), 104);
                    }
                })
                .setNegativeButton(R.string.notification_centre_discard_ok_button, null)
                .show();
    }

    @Override
    protected final String onActionClick() {
        return "subject_collection/movie_showing/subjects";
    }

    @Override
    protected final boolean shouldShowToolBar() {
        return false;
    }

    /**
     * A non-static inner class, so the binding code can call the fragment's getString and
     * trackSubjectClick; each adapter therefore holds a reference to its fragment.
     */
    class MovieShowingAdapter extends RecyclerArrayAdapter {

        public MovieShowingAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; passing
            // parent still lets the layout's root layout params be applied.
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_subject, parent, false);
            return new MovieAbstractFragment.ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder builds only ItemHolder rows; getItem is
            // cast to Movie on the same assumption about the adapter's data.
            ItemHolder viewHolder = (MovieAbstractFragment.ItemHolder) holder;
            final Movie movie = (Movie) getItem(position);
            viewHolder.title.setText(movie.title);
            // A rating shows only when present and above zero, otherwise the bar is hidden and
            // nullRatingReason takes its text slot; a value of 8.46 is drawn on the bar and
            // printed by "%.1f" as "8.5".
            if (movie.rating != null && movie.rating.value > 0) {
                Utils.bindRating(viewHolder.ratingBar, movie.rating);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.textRating.setText(String.format("%.1f", movie.rating.value));
            } else {
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.textRating.setText(movie.nullRatingReason);
            }

            // Rows are recycled, so without a picture any load still aimed at this ImageView is
            // cancelled and the image cleared; otherwise an earlier movie's cover could land here.
            if (movie.picture != null && !TextUtils.isEmpty(movie.picture.normal)) {
                ImageLoaderManager.load(movie.picture.normal).fit().centerInside().into(viewHolder.cover, null);
            } else {
                ImageLoaderManager.get().cancelRequest(viewHolder.cover);
                viewHolder.cover.setImageDrawable(null);
            }

            viewHolder.cardSubtitle.setText(movie.getCardSubtitle());

            // Computed once because it picks both the ticket button's style and which counter the
            // attendance line shows.
            final boolean released = SubjectUtils.isReleased(movie);
            if (TextUtils.isEmpty(movie.ticketUrl)) {
                viewHolder.onlineTicket.setText(R.string.buy_movie_ticket);
                viewHolder.onlineTicket.setTextColor(Res.getColor(R.color.movie_gray_80_percent));
                viewHolder.onlineTicket.setBackgroundResource(R.drawable.btn_movie_buy_ticket_disable);
                viewHolder.onlineTicket.setClickable(false);
            } else {
                // With a ticket URL a tap opens it, and released picks the style: true gives the
                // yellow presell label, false the pink buy label.
                viewHolder.onlineTicket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.talderex.frodo.baseproject.util.Utils.openUri(movie.ticketUrl);
                    }
                });
                if (released) {
                    viewHolder.onlineTicket.setTextColor(resources.getColorStateList(R.color.hollow_yellow_text));
                    viewHolder.onlineTicket.setBackgroundResource(R.drawable.btn_movie_yellow);
                    viewHolder.onlineTicket.setText(R.string.presell_movie_ticket);
                } else {
                    viewHolder.onlineTicket.setTextColor(resources.getColorStateList(R.color.movie_pink_text));
                    viewHolder.onlineTicket.setBackgroundResource(R.drawable.btn_movie_pink);
                    viewHolder.onlineTicket.setText(R.string.buy_movie_ticket);
                }
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackSubjectClick("movie_showing", movie.id);
                    Uri uri = Uri.parse(movie.uri).buildUpon()
                            .appendQueryParameter("event_source", "movie_showing").build();
                    com.talderex.frodo.baseproject.util.Utils.openUri(uri.toString());
                }
            });

            // Released movies show wishCount, others collectCount; 10000 or more is shown in
            // ten-thousands with one decimal, so 12345 / 10000d = 1.2345 prints as "1.2". A zero
            // or negative count sets INVISIBLE rather than GONE, so the line keeps its space.
            if (released) {
                if (movie.wishCount > 0) {
                    viewHolder.movieAttendance.setVisibility(View.VISIBLE);
                    if (movie.wishCount >= 10000) {
                        viewHolder.movieAttendance.setText(getString(R.string.title_status_mark_over_ten_thousand,
                                String.format("%.1f", movie.wishCount / 10000d)));
                    } else {
                        viewHolder.movieAttendance.setText(getString(R.string.title_status_mark, movie.wishCount));
                    }
                } else {
                    viewHolder.movieAttendance.setVisibility(View.INVISIBLE);
                }
            } else {
                if (movie.collectCount > 0) {
                    viewHolder.movieAttendance.setVisibility(View.VISIBLE);
                    if (movie.collectCount >= 10000) {
                        viewHolder.movieAttendance.setText(getString(R.string.title_status_done_over_ten_thousand,
                                String.format("%.1f", movie.collectCount / 10000d)));
                    } else {
                        viewHolder.movieAttendance.setText(getString(R.string.title_status_done, movie.collectCount));
                    }
                } else {
                    viewHolder.movieAttendance.setVisibility(View.INVISIBLE);
                }
            }

            // The link block appears only when textLinkInfo has a non-empty url; GONE also removes
            // its space from the row.
            if (movie.textLinkInfo == null || TextUtils.isEmpty(movie.textLinkInfo.url)) {
                viewHolder.textLink.setVisibility(View.GONE);
            } else {
                viewHolder.textLink.setVisibility(View.VISIBLE);
                viewHolder.textLinkHead.setText(movie.textLinkInfo.head);
                viewHolder.textLinkBody.setText(movie.textLinkInfo.body);
                viewHolder.textLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.talderex.frodo.baseproject.util.Utils.openUri(movie.textLinkInfo.url);
                    }
                });
                viewHolder.textLink.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Masking strips the pointer-index bits so multi-pointer events still
                        // match the base actions; DOWN shows the pressed background and UP, CANCEL
                        // or OUTSIDE resets it.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                viewHolder.textLink.setBackgroundResource(R.drawable.bg_state_press);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                                viewHolder.textLink.setBackgroundResource(Color.TRANSPARENT);
                                break;
                        }


                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling still runs and the click listener above fires.
                        return false;
                    }
                });
            }
        }
    }
}
