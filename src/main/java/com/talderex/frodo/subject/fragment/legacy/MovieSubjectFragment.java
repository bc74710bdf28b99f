/*
 * Shows a movie subject page and adds an optional ad on top of the shared subject list. The view
 * setup wires the discussion bar. It then requests an ad using the screen size and loads the ad's
 * logo into the ad container and its image into a Picasso target. Once the image arrives, that
 * target turns the pull-to-refresh header into an ad that opens on a long pull. The inherited
 * isLoaded flag, set by the ad callbacks, decides whether onHeaderRestored and onHeaderHidden
 * animate the ad container in or out. MovieAdapter builds the movie-specific rows (info with
 * honors, celebrities, pictures, awards) and passes every other view type to the base adapter.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.MovieAdActivity;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.MovieHonor;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.MovieAd;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.view.CelebritiesPictureContainer;
import com.talderex.frodo.subject.view.MovieAdHeader;
import com.talderex.frodo.subject.view.MoviePictureContainer;
import com.talderex.frodo.subject.view.SubjectAwardsLayout;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieSubjectFragment extends BaseSubjectFragment<Movie> {
    /**
     * Last ad returned by the ad request, null until it succeeds; the tap and pull handlers and
     * the monitor loop in onHeaderRestored all read it.
     */
    MovieAd movieAd;

    /**
     * Decoded ad image, drawn into the refresh header's image view when pull-to-refresh is set up.
     */
    Bitmap adBitmap;

    /**
     * Kept in a field because Picasso holds a Target only weakly; without a strong reference the
     * target could be collected before the image arrives.
     */
    Target adImageTarget;

    /**
     * Created lazily in onHeaderRestored and reused; the delayed bitmap callback attaches a
     * one-time end listener to it.
     */
    Animation adInAnimation;

    private Animation adHideAnimation;

    /**
     * True until onHeaderRestored first runs and false from then on, so monitor URLs are sent at
     * most once per fragment instance.
     */
    private boolean pendingMonitor = true;

    /**
     * Passes the movie through the arguments bundle, which Android keeps across fragment
     * recreation.
     */
    public static MovieSubjectFragment newInstance(Movie movie) {
        MovieSubjectFragment fragment = new MovieSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.talderex.frodo.SUBJECT", movie);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Movie movie = subject;
        // The forum block runs only for movies with a forum; otherwise showParticipantAnimation is
        // not set here and the participant bar gets neither a count nor a click handler.
        if (movie.forum != null) {
            // Lets a matching bus event in onEventMainThread animate the participant bar in.
            showParticipantAnimation = true;
            ((TextView) mParticipantLayout.findViewById(R.id.participant_count)).setText(
                    Res.formatString(R.string.movie_participant_count,
                            movie.forum.participantCount));
            mParticipantLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject object = new JSONObject();
                    // A JSONException is only logged, so the forum URI still opens even when the
                    // tracking payload fails.
                    try {
                        object.put("subject_id", movie.id);
                        Tracker.event(getActivity(), "click_discussion_bar", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utils.openUri(movie.forum.uri);
                }
            });
        }

        // Tapping the ad container opens the ad page for whatever movieAd holds at that moment.
        mAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovieAdActivity.launch(getActivity(), movieAd);
            }
        });

        adImageTarget = new Target() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                // The image can arrive after the fragment is detached; returning here keeps
                // getActivity and the views from being used then.
                if (!isAdded()) return;
                // Marks the ad as ready, which makes onHeaderRestored and onHeaderHidden animate
                // the container from now on.
                isLoaded = true;
                adBitmap = bitmap;
                // Only when the list shows its first item is the ad animated in before
                // pull-to-refresh is enabled; otherwise the else branch enables it at once without
                // an entrance animation.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == 0) {
                    // Waits 500 ms before showing the ad and re-checks isAdded, because the
                    // fragment may be detached during the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            // Because isLoaded is now true, onHeaderRestored creates adInAnimation
                            // if needed, clears its listener and starts it, so the listener
                            // attached just below is the one that fires when this run ends.
                            onHeaderRestored();
                            if (adInAnimation != null) {
                                adInAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Pull-to-refresh is enabled only after the entrance
                                        // animation ends, so the ad header cannot be pulled while
                                        // the container is still coming in.
                                        mPullRefresh.setEnableRefresh(true);
                                        mPullRefresh.setNestedScrollingEnabled(true);
                                        // The refresh handler only calls finishRefresh(200) on the
                                        // layout and reloads no data.
                                        mPullRefresh.setOnRefreshListener(new OnRefreshListener() {
                                            @Override
                                            public final void onRefresh(RefreshLayout refreshLayout) {
                                                refreshLayout.finishRefresh(200);
                                            }
                                        });
                                        // The cast requires the layout's refresh header to be a
                                        // MovieAdHeader.
                                        MovieAdHeader refreshHeader = (MovieAdHeader) mPullRefresh.getRefreshHeader();
                                        refreshHeader.pullListener = new MovieAdHeader.MovieAdPullListener() {
                                            @Override
                                            public final void onPulled() {
                                                // A long enough pull opens the ad, as a tap on the ad container does.
                                                MovieAdActivity.launch(getActivity(), movieAd);
                                            }

                                            @Override
                                            public final void onPullMove(int distance) {
                                                // Shifts the toolbar, ad container and participant
                                                // bar by the pull distance so they travel down with
                                                // the header.
                                                mToolbarWrapper.setTranslationY(distance);
                                                mAdContainer.setTranslationY(distance);
                                                mParticipantLayout.setTranslationY(distance);
                                            }

                                            @Override
                                            public final void onPullRelease(int distance) {
                                                // On release the same three views follow the
                                                // distance the header settles to.
                                                mToolbarWrapper.setTranslationY(distance);
                                                mAdContainer.setTranslationY(distance);
                                                mParticipantLayout.setTranslationY(distance);
                                            }
                                        };
                                        // Puts the loaded ad image into the header that the pull
                                        // reveals.
                                        refreshHeader.imageView.setImageBitmap(adBitmap);

                                        // when the list sits at its very top, pull the header open a little
                                        int topPosition = layoutManager.findFirstVisibleItemPosition();

                                        // Position 0 can be partly scrolled off. child.getTop() ==
                                        // 0 confirms the list sits exactly at its top before
                                        // autoRefresh(0, 1.0f) is called.
                                        if (topPosition == 0) {
                                            View child = layoutManager.findViewByPosition(topPosition);
                                            if (child != null && child.getTop() == 0) {
                                                mPullRefresh.autoRefresh(0, 1.0f);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            }
                        }
                    }, 500);
                } else {
                    // Same setup as at the end of the animation, applied immediately because the
                    // first row is scrolled away and nothing is animated in.
                    mPullRefresh.setEnableRefresh(true);
                    mPullRefresh.setNestedScrollingEnabled(true);
                    mPullRefresh.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public final void onRefresh(RefreshLayout refreshLayout) {
                            refreshLayout.finishRefresh(200);
                        }
                    });
                    MovieAdHeader refreshHeader = (MovieAdHeader) mPullRefresh.getRefreshHeader();
                    refreshHeader.pullListener = new MovieAdHeader.MovieAdPullListener() {
                        @Override
                        public final void onPulled() {
                            // A long enough pull opens the ad, as a tap on the ad container does.
                            MovieAdActivity.launch(getActivity(), movieAd);
                        }

                        @Override
                        public final void onPullMove(int distance) {
                            mToolbarWrapper.setTranslationY(distance);
                            mAdContainer.setTranslationY(distance);
                            mParticipantLayout.setTranslationY(distance);
                        }

                        @Override
                        public final void onPullRelease(int distance) {
                            mToolbarWrapper.setTranslationY(distance);
                            mAdContainer.setTranslationY(distance);
                            mParticipantLayout.setTranslationY(distance);
                        }
                    };
                    refreshHeader.imageView.setImageBitmap(adBitmap);
                }
            }

            @Override
            public final void onBitmapFailed(Exception e, Drawable drawable) {
            }

            @Override
            public final void onPrepareLoad(Drawable drawable) {
            }
        };

        int screenWidth = UIUtils.getScreenWidth(getActivity());
        int screenHeight = UIUtils.getScreenHeight(getActivity());
        String path = Uri.parse(subject.uri).getPath();
        HttpRequest.Builder<MovieAd> request = SubjectApi.getMovieAds(path, screenWidth, screenHeight);
        request.listener = new Listener<MovieAd>() {

            @Override
            public void onSuccess(MovieAd ad) {
                if (!isAdded()) return;

                // Stored before the image check, so the ad is kept for the tap handlers and the
                // monitor loop even when its images are not shown.
                movieAd = ad;

                // An ad missing either its logo or its image is not shown: isLoaded is cleared and
                // nothing is loaded, so the header callbacks leave the ad container alone.
                if (TextUtils.isEmpty(movieAd.logo) || TextUtils.isEmpty(movieAd.image)) {
                    isLoaded = false;
                    return;
                }

                // The logo goes straight into the logo view, while the image goes to
                // adImageTarget, whose onBitmapLoaded does the rest of the setup.
                ImageLoaderManager.getInstance().load(movieAd.logo)
                        .into(mAdLogo, null);
                ImageLoaderManager.getInstance().load(movieAd.image)
                        .into(adImageTarget);
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A failed request clears isLoaded, so the ad container is never animated.
                isLoaded = false;
                return true;
            }
        };
        request.submit();
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent bus) {
        if (bus == null) {
            return;
        }

        // Only events with this code are handled; their bundle carries a subject id under the key
        // id.
        if (bus.what == 5155) {
            Bundle bundle = bus.data;
            String id = bundle.getString("id");
            // Animates only when this movie had a forum and the event is for this same subject;
            // TextUtils.equals also handles a null id.
            if (showParticipantAnimation && subject != null && TextUtils.equals(id, subject.id)) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hot_forum_in);
                mParticipantLayout.startAnimation(animation);
                mParticipantLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final SubjectAdapter<Movie> createAdapter() {
        return new MovieAdapter(getActivity());
    }

    @Override
    public final void onHeaderRestored() {
        // With no loaded ad the container is neither animated nor shown.
        if (isLoaded) {
            if (adInAnimation == null) {
                adInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.movie_ad_in);
            }
            // Clearing the listener removes the one attached by the delayed bitmap callback, so
            // the pull-to-refresh setup does not run again on later restores.
            adInAnimation.setAnimationListener(null);
            // Stops any running hide animation before the entrance animation starts.
            mAdContainer.clearAnimation();
            mAdContainer.startAnimation(adInAnimation);
            mAdContainer.setVisibility(View.VISIBLE);
        }

        // the logo monitor urls are requested only once
        if (pendingMonitor) {
            // Cleared before the ad check, so if no ad has arrived by the first call, this
            // fragment never requests the URLs.
            pendingMonitor = false;
            if (movieAd != null && movieAd.logoMonitorUrls != null) {
                for (String url : movieAd.logoMonitorUrls) {
                    // Each monitor URL is sent as its own request, with method 0 and Void as the
                    // response type.
                    HttpRequest.Builder request = new HttpRequest.Builder<>()
                            .url(url).method(0).responseType(Void.class);
                    request.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            return false;
                        }
                    };
                    request.submit();
                }
            }
        }
    }

    @Override
    protected final void onHeaderHidden() {
        // Mirror of onHeaderRestored using the hide animation, and likewise skipped when no ad is
        // loaded.
        if (isLoaded) {
            if (adHideAnimation == null) {
                adHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hot_forum_hide);
            }
            adHideAnimation.setAnimationListener(null);
            mAdContainer.clearAnimation();
            mAdContainer.startAnimation(adHideAnimation);
            mAdContainer.setVisibility(View.GONE);
        }
    }

    public class MovieAdapter extends SubjectAdapter<Movie> {

        public MovieAdapter(Context context) {
            super(context);
        }

        @Override
        protected final void buildViewTypes(ArrayList<Integer> types) {
            types.add(0);
            types.add(1);
            types.add(2);
            types.add(3);
            types.add(4);
            types.add(16);
            types.add(5);
            types.add(14);
            types.add(6);
            types.add(13);
            types.add(7);
            types.add(8);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_base_subject_info, parent, false);
                holder = new MovieInfoHolder(context, view);
            } else if (viewType == 4) {
                holder = new CelebrityLayoutHolder(new CelebritiesPictureContainer(context));
            } else if (viewType == 5) {
                holder = new MovieImageLayoutHolder(new MoviePictureContainer(context));
            } else if (viewType == 6) {
                // Built in code rather than inflated, so it is given full-width, wrap-content
                // layout params here.
                SubjectAwardsLayout view = new SubjectAwardsLayout(context);
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder = new AwardLayoutHolder(view);
            } else {
                holder = super.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The item is looked up by the holder's adapter position, while the base binding
            // receives the position argument as passed.
            final Subject s = getItem(viewHolder.getAdapterPosition());
            // Dispatch is by holder class, so the branch order must match the holders created in
            // onCreateViewHolder.
            if (viewHolder instanceof CelebrityLayoutHolder) {
                ((CelebrityLayoutHolder) viewHolder).pictureContainer.setupViews(s);
            } else if (viewHolder instanceof MovieInfoHolder) {
                ((MovieInfoHolder)viewHolder).bindMovie((Movie) s);
            } else if (viewHolder instanceof MovieImageLayoutHolder) {
                ((MovieImageLayoutHolder) viewHolder).pictureContainer.loadSubject((LegacySubject) s);
            } else if (viewHolder instanceof AwardLayoutHolder) {
                ((AwardLayoutHolder) viewHolder).awardsLayout.bindSubject(s);
            } else {
                super.onBindViewHolder(viewHolder, position);
            }
        }
    }

    public static class MovieInfoHolder extends SubjectInfoHolder {

        /**
         * A JSONException while building the payload is only logged, and the honor click still
         * opens its URI.
         */
        protected final void trackHonorClick(String id, String uri) {
            try {
                JSONObject object = new JSONObject();
                object.put("subject_id", id);
                object.put("uri", uri);
                Tracker.event(context, "click_movie_honor", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public MovieInfoHolder(Context context, View view) {
            super(context, view);
        }

        public final void bindMovie(final Movie movie) {
            // Once a holder is bound it is not filled again, so rebinding a recycled holder does
            // not append the honor views a second time.
            if (bound) {
                return;
            }

            if (movie.honorInfos != null && movie.honorInfos.size() > 0) {
                int size = movie.honorInfos.size();
                for (int i = 0; i < size; i++) {
                    final MovieHonor honor = movie.honorInfos.get(i);
                    View view = null;
                    // Top-250 honors use a layout with a formatted rank line; every other kind
                    // shows only the title.
                    if (TextUtils.equals(honor.kind, "top250")) {
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        view = layoutInflater.inflate(R.layout.view_movie_honor_top250, mHonorLayout, false);
                        TextView rankTextView = (TextView) view.findViewById(R.id.rank);
                        TextView titleTextView = (TextView) view.findViewById(R.id.title);
                        rankTextView.setText(Res.formatString(R.string.movie_honor_rank, honor.rank));
                        titleTextView.setText(honor.title);
                    } else {
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        view = layoutInflater.inflate(R.layout.view_movie_honor_default, mHonorLayout, false);
                        TextView titleTextView = (TextView) view.findViewById(R.id.title);
                        titleTextView.setText(honor.title);
                    }

                    // Copied into a final local so the click listener keeps this honor's URI.
                    final String uri = honor.uri;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackHonorClick(movie.id, uri);
                            Utils.openUri(uri);
                        }
                    });
                    mHonorLayout.addView(view);

                    // spacer between two honors
                    if (size > 1 && i < size - 1) {
                        // With three honors, spacers follow only the first and the second, so none
                        // trails the last; each spacer is a 5 dp square.
                        View spaceView = new View(context);
                        spaceView.setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        UIUtils.dp2px(context, 5), UIUtils.dp2px(context, 5)));
                        mHonorLayout.addView(spaceView);
                    }
                }
            }

            // The shared info fields are bound after the honor views have been added.
            super.bind(movie);
        }

        @Override
        protected final String getTitle(Subject subject) {
            return subject.title;
        }

        @Override
        protected final View.OnClickListener getInfoClickListener(final Subject s) {
            return new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Tracker.event(v.getContext(), "click_subject_tag", "movie_intro");
                    // The info page URL is built from the subject id; context must be an Activity,
                    // or the cast below throws ClassCastException.
                    String url = "douban://partial.talderex.com/movie/" + s.id + "/info/_content";
                    SubjectRexxarActivity.start((Activity) context, url);
                }
            };
        }
    }

    public static class CelebrityLayoutHolder extends RecyclerView.ViewHolder {
        CelebritiesPictureContainer pictureContainer;

        public CelebrityLayoutHolder(View itemView) {
            super(itemView);
            // The whole row is the picture container, so the cast requires the item view to be a
            // CelebritiesPictureContainer.
            pictureContainer = (CelebritiesPictureContainer) itemView;
        }
    }

    public static class AwardLayoutHolder extends RecyclerView.ViewHolder {
        SubjectAwardsLayout awardsLayout;

        public AwardLayoutHolder(SubjectAwardsLayout itemView) {
            super(itemView);
            // Keeps the awards layout, which is also the item view, for binding.
            awardsLayout = itemView;
        }
    }

    public static class MovieImageLayoutHolder extends RecyclerView.ViewHolder {
        MoviePictureContainer pictureContainer;

        public MovieImageLayoutHolder(View itemView) {
            super(itemView);
            // The cast requires the item view to be a MoviePictureContainer.
            pictureContainer = (MoviePictureContainer) itemView;
        }
    }
}
