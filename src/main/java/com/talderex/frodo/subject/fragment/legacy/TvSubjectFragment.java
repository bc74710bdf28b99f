/*
 * Shows a TV subject's detail screen as a list of sections and wires up its discussion bar. The
 * subject's forum, if it has one, drives the participant bar: onViewCreated fills in the count and
 * click action and sets showParticipantAnimation, which onEventMainThread checks before sliding
 * the bar in when a matching bus event arrives. TvAdapter fixes the sequence of view types and
 * builds its own holders for types 1, 4, 5 and 6. It binds items by checking the holder's class,
 * and hands every other type to SubjectAdapter.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.view.CelebritiesPictureContainer;
import com.talderex.frodo.subject.view.MoviePictureContainer;
import com.talderex.frodo.subject.view.SubjectAwardsLayout;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TvSubjectFragment extends BaseSubjectFragment<Movie> {

    /**
     * Puts the movie in the arguments bundle as a Parcelable under a fixed key, so the subject
     * travels with the fragment.
     */
    public static TvSubjectFragment newInstance(Movie subject) {
        TvSubjectFragment fragment = new TvSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.talderex.frodo.SUBJECT", subject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final SubjectAdapter<Movie> createAdapter() {
        return new TvAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Copies the inherited subject into a final local so the click listener below can capture
        // it; the listener reads movie.forum.uri only when the bar is clicked.
        final Movie movie = subject;
        // forum info
        if (movie.forum != null) {
            // This flag gates the entrance animation in onEventMainThread; if the subject has no
            // forum it stays as the base class left it, and this class never animates the bar in.
            showParticipantAnimation = true;
            TextView participantCountText = (TextView) mParticipantLayout.findViewById(R.id.participant_count);
            participantCountText.setText(Res.getString(R.string.movie_participant_count,
                    movie.forum.participantCount));

            mParticipantLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking payload holds only subject_id; if building the JSON throws, the
                    // trace is printed and the forum URI is still opened.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("subject_id", movie.id);
                        Tracker.track(getActivity(), "click_discussion_bar", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utils.openUri(movie.forum.uri);
                }
            });
        }
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        // Only bus events with id 5155 are handled, and the event's "id" string must equal the
        // current subject's id, so events for other subjects are ignored. The bar is made visible
        // at the same moment its animation starts.
        if (event != null && event.id == 5155) {
            String movieId = event.data.getString("id");
            if (showParticipantAnimation && subject != null && TextUtils.equals(movieId, subject.id)) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hot_forum_in);
                mParticipantLayout.startAnimation(animation);
                mParticipantLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class TvInfoHolder extends SubjectInfoHolder {
        public TvInfoHolder(Context context, View root) {
            super(context, root);
        }

        @Override
        protected final String getTitle(Subject subject) {
            return subject.title;
        }

        @Override
        protected final View.OnClickListener getInfoClickListener(final Subject subject) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.track(v.getContext(), "click_subject_tag", "tv_intro");
                    // Casts the holder's context to Activity, so the holder must be built with an
                    // Activity context; the subject id is spliced into the path of the fixed URI.
                    SubjectRexxarActivity.start((Activity)context, "douban://partial.talderex.com/tv/" + subject.id + "/info/_content");
                }
            };
        }

    }

    public static class MovieImageLayoutHolder extends RecyclerView.ViewHolder {
        MoviePictureContainer moviePictures;

        public MovieImageLayoutHolder(View view) {
            super(view);
            // The holder's root view is the container itself, created in code rather than
            // inflated, which matches what onCreateViewHolder passes in.
            this.moviePictures = (MoviePictureContainer) view;
        }
    }

    public static class CelebrityLayoutHolder extends RecyclerView.ViewHolder {
        CelebritiesPictureContainer celebrityPictures;

        public CelebrityLayoutHolder(View view) {
            super(view);
            celebrityPictures = (CelebritiesPictureContainer) view;
        }
    }

    public static class AwardLayoutHolder extends RecyclerView.ViewHolder {

        SubjectAwardsLayout awardsLayout;

        public AwardLayoutHolder(SubjectAwardsLayout view) {
            super(view);
            this.awardsLayout = view;
        }
    }

    public class TvAdapter extends SubjectAdapter<Movie> {
        public TvAdapter(Context context) {
            super(context);
        }

        @Override
        protected final void buildViewTypes(ArrayList<Integer> viewTypes) {
            // The list is filled in this exact sequence, with 16, 14 and 13 placed between lower
            // numbers rather than sorted, so list order and numeric order differ.
            viewTypes.add(0);
            viewTypes.add(1);
            viewTypes.add(2);
            viewTypes.add(3);
            viewTypes.add(4);
            viewTypes.add(16);
            viewTypes.add(5);
            viewTypes.add(14);
            viewTypes.add(6);
            viewTypes.add(13);
            viewTypes.add(7);
            viewTypes.add(8);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            // Type 1 inflates the shared info layout without attaching it, types 4 and 5 build
            // picture containers in code, and type 6 builds an awards layout; every other type is
            // created by the superclass.
            if (viewType == 1) {
                holder = new TvInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.view_base_subject_info, parent, false));
            } else if (viewType == 4) {
                holder = new CelebrityLayoutHolder(new CelebritiesPictureContainer(context));
            } else if (viewType == 5) {
                holder = new MovieImageLayoutHolder(new MoviePictureContainer(context));
            } else if (viewType == 6) {
                SubjectAwardsLayout awardsLayout = new SubjectAwardsLayout(context);
                // A view made in code has no layout params, so the awards layout is given full
                // width and content height before it is wrapped in its holder.
                awardsLayout.setLayoutParams(
                        new RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT));
                holder = new AwardLayoutHolder(awardsLayout);
            } else {
                holder = super.onCreateViewHolder(parent, viewType);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
            // The item is looked up by getAdapterPosition() rather than the position argument,
            // while the fallback branch still passes position to the superclass.
            Subject subject = getItem(_holder.getAdapterPosition());

            // Dispatch follows the holder classes created in onCreateViewHolder; the
            // picture-container branch casts the item to LegacySubject, so items bound there must
            // be of that type.
            if (_holder instanceof CelebrityLayoutHolder) {
                CelebrityLayoutHolder holder = (CelebrityLayoutHolder) _holder;
                holder.celebrityPictures.setupViews(subject);
            } else if (_holder instanceof TvInfoHolder) {
                TvInfoHolder holder = (TvInfoHolder) _holder;
                holder.bind(subject);
            } else if (_holder instanceof MovieImageLayoutHolder) {
                MovieImageLayoutHolder holder = (MovieImageLayoutHolder) _holder;
                holder.moviePictures.bindSubject((LegacySubject) subject);
            } else if (_holder instanceof AwardLayoutHolder) {
                AwardLayoutHolder holder = (AwardLayoutHolder) _holder;
                holder.awardsLayout.bindSubject(subject);
            } else {
                super.onBindViewHolder(_holder, position);
            }
        }

    }

}
