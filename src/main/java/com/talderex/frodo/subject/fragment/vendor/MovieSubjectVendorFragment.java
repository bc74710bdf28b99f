/*
 * Shows a movie's vendor sections together with a trailer player and a header strip of selectable
 * trailers. loadSubject requests the vendor sections, and setupExtras starts two more requests,
 * one for the trailer list and one for vendor videos. Static listener classes hold the fragment as
 * owner and apply results only while it is added. The current trailer and its id are shared state,
 * changed through setCurrentTrailer. Subject and vendor videos may arrive in either order, so each
 * callback checks for the other before showing vendors. The player follows the fragment lifecycle:
 * it resumes and pauses in step, and onDestroy releases it.
 */
package com.talderex.frodo.subject.fragment.vendor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Advertisement;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.MovieTrailer;
import com.talderex.frodo.subject.model.subject.MovieTrailers;
import com.talderex.frodo.subject.model.subject.SubjectVendor;
import com.talderex.frodo.subject.model.subject.SubjectVendorSections;
import com.talderex.frodo.subject.view.MoreTrailersClickListener;
import com.talderex.frodo.subject.view.MovieTrailerHeaderView;
import com.talderex.frodo.subject.view.MovieTrailerPlayer;
import com.talderex.frodo.subject.view.SelectedTrailerRunnable;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.DeviceUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Adds trailer playback and trailer selection on top of the base vendor list, reusing its subject,
 * list view, toolbar, top container and footer.
 */
public class MovieSubjectVendorFragment extends BaseSubjectVendorFragment {

    /**
     * Called from setCurrentTrailer on every selection change, including with null when the
     * trailer list comes back empty.
     */
    public OnTrailerUpdateInterface trailerUpdateListener;
    MovieTrailer trailer;
    /**
     * Id of the trailer to preselect. It can differ from trailer.id after onCreate, and
     * TrailersLoadListener matches it against the loaded list.
     */
    String trailerId;
    /**
     * Category sent with the trailers request. In onCreate the value "L" makes the subject's
     * webisode the starting trailer instead of its trailer.
     */
    String type;
    MovieTrailerHeaderView trailerHeaderView;
    /**
     * Read from the "boolean" argument with a default of true, so fragments built by newInstance
     * autoplay.
     */
    boolean autoPlay;
    /**
     * Holds vendor videos that arrived before the subject, so SubjectLoadListener can show them
     * once the subject is known.
     */
    SkynetVideo skynetVideo;
    /**
     * Null until initTrailerPlayer runs, which needs a cover URL or a non-empty trailer list, so
     * every lifecycle method checks it first.
     */
    MovieTrailerPlayer trailerPlayer;

    /**
     * Stores the three keys that onCreate reads; no autoplay flag is set here, so autoPlay falls
     * back to true.
     */
    public static MovieSubjectVendorFragment newInstance(String subjectId, String trailerId, String type) {
        MovieSubjectVendorFragment fragment = new MovieSubjectVendorFragment();
        Bundle args = new Bundle();
        args.putString("id", subjectId);
        args.putString("trailer_id", trailerId);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores no "id" or "trailer_id", so trailerId starts null and the first trailer in the loaded
     * list is preselected.
     */
    public static MovieSubjectVendorFragment newInstanceWithAutoPlay(String type, boolean autoPlay) {
        MovieSubjectVendorFragment fragment = new MovieSubjectVendorFragment();
        Bundle args = new Bundle();
        args.putBoolean("boolean", autoPlay);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        autoPlay = getArguments().getBoolean("boolean", true);
        // Arguments decide the trailer only on first creation; after recreation the saved trailer
        // and id from onSaveInstanceState are restored instead.
        if (savedInstanceState == null) {
            trailerId = getArguments().getString("trailer_id");
            // Without a subject nothing is selected yet, and TrailersLoadListener picks the
            // trailer later.
            if (subject != null) {
                // setCurrentTrailer overwrites trailerId with the subject trailer's id, so the
                // requested id is saved first and restored afterwards. Example: trailer_id "t2"
                // and subject trailer "t1" leave trailer as t1 but trailerId as "t2", so the
                // loaded list later preselects t2.
                String requestedTrailerId = trailerId;
                if(TextUtils.equals(type, "L")) {
                    setCurrentTrailer(((Movie) subject).webisode);
                } else {
                    setCurrentTrailer(((Movie) subject).trailer);
                }
                if (requestedTrailerId != null) {
                    trailerId = requestedTrailerId;
                }
            }
        } else {
            trailer = savedInstanceState.getParcelable("trailer");
            trailerId = savedInstanceState.getString("trailer_id");
        }
        setHasOptionsMenu(false);
        // Required for onEventMainThread to receive bus events; paired with the unregister call in
        // onDestroy.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved because trailer and trailerId may refer to different trailers, as
        // set up in onCreate.
        outState.putParcelable("trailer", trailer);
        outState.putString("trailer_id", trailerId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listener is attached only when the base class has an adapter. The vendor title
        // is added only when non-empty, so a vendor without one sends an empty JSON object.
        if (vendorAdapter != null) {
            this.vendorAdapter.listener = new SubjectVendorEventListener() {
                @Override
                public void onVendorClick(SubjectVendor vendor) {
                    try {
                        JSONObject data = new JSONObject();
                        if (vendor != null && !TextUtils.isEmpty(vendor.title)) {
                            data.put("vendor", vendor.title);
                        }
                        Tracker.trackEvent(getContext(), "click_pay_movie", data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (trailerPlayer != null) {
            // Starts page analytics under the player's class name; onPause ends the same page.
            MobclickAgent.onPageStart(MovieTrailerPlayer.class.getSimpleName());
            // The main video view is checked first, and the ad view is handled only when the main
            // one is hidden. Full screen is entered again when that view's controller was in full
            // screen.
            if (trailerPlayer.mVideoView.getVisibility() == View.VISIBLE) {
                if (trailerPlayer.mVideoView.getController().isFullScreen()) {
                    Utils.enterFullScreen((Activity) trailerPlayer.getContext());
                }
                trailerPlayer.mVideoView.resume();
            } else if (trailerPlayer.mAdVideoView.getVisibility() == View.VISIBLE) {
                trailerPlayer.mAdVideoView.resume();
                if (trailerPlayer.mAdVideoView.getController().isFullScreen()) {
                    Utils.enterFullScreen((Activity) trailerPlayer.getContext());
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses whichever view is visible before the base onPause runs, mirroring onResume.
        if (trailerPlayer != null) {
            MobclickAgent.onPageEnd(MovieTrailerPlayer.class.getSimpleName());
            if (trailerPlayer.mVideoView.getVisibility() == View.VISIBLE) {
                trailerPlayer.mVideoView.pause(false, true);
            } else if (trailerPlayer.mAdVideoView.getVisibility() == View.VISIBLE) {
                trailerPlayer.mAdVideoView.pause(false, true);
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases both video views and clears their references on the player. The bus is
        // unregistered before the base onDestroy.
        if (trailerPlayer != null) {
            if (trailerPlayer.mVideoView != null) {
                trailerPlayer.mVideoView.release(true);
                trailerPlayer.mVideoView = null;
            }
            if (trailerPlayer.mAdVideoView != null) {
                trailerPlayer.mAdVideoView.release(true);
                trailerPlayer.mAdVideoView = null;
            }
        }
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        // Null events are ignored. With no current trailer the count is left alone; otherwise the
        // menu is invalidated so it is rebuilt with the new comment count.
        if (event == null) {
            return;
        }
        // 1056: a comment was removed, 1057: a comment was added
        if (event.type == 1056) {
            if (trailer != null) {
                trailer.commentsNum--;
                getActivity().invalidateOptionsMenu();
            }
        } else if (event.type == 1057) {
            if (trailer != null) {
                trailer.commentsNum++;
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public final void setupToolbar() {
        super.setupToolbar();
        // The toolbar stays hidden in this fragment even though the trailer player is given a
        // reference to it.
        this.mToolbar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_vendor, container, false);
    }

    @Override
    public final void setupExtras() {
        // A cover URL exists only when onCreate already chose a trailer, so the player and dark
        // status bar can appear before the trailer list loads.
        if (!TextUtils.isEmpty(getCoverUrl())) {
            initTrailerPlayer();
            PaintUtils.setStatusBarColor3(getActivity(),
                    getResources().getColor(com.talderex.frodo.baseproject.R.color.black),
                    getResources().getColor(com.talderex.frodo.baseproject.R.color.color_darker_factor));
            ((BaseActivity) getActivity()).statusBarDarkMode();
        }
        // The fragment is passed as the request body, while the vendor-videos request below uses
        // the application context as its body.
        HttpRequest request = SubjectApi.getMovieTrailers(this.subjectId, type, new TrailersLoadListener(this),
                new TrailersErrorListener(this));
        request.body = this;
        addRequest(request);

        // The isTv flag is false whenever the subject is not loaded yet.
        HttpRequest.Builder builder = SkynetApi.getVendorVideos(subjectId,
                subject != null && ((Movie) subject).isTv);
        builder.listener = new SkynetVideoListener(this);
        builder.errorListener = new SkynetErrorListener(this);
        builder.body = AppContext.getApplication();
        builder.submit();
    }

    private String getCoverUrl() {
        // Returns null when no trailer is selected, which setupExtras and createHeaderView treat
        // the same as an empty URL.
        if (trailer != null) {
            return trailer.coverUrl;
        }
        return null;
    }

    protected String getSubjectType() {
        return "movie";
    }

    @Override
    public final View createHeaderView() {
        if (!TextUtils.isEmpty(getCoverUrl())) {
            this.trailerHeaderView = new MovieTrailerHeaderView(getActivity());
            trailerHeaderView.setTrailerCallback(new MovieTrailerHeaderView.TrailerPositionCallback() {
                @Override
                public void onPositionChanged(int position) {
                    mListView.setSelectionFromTop(0, position);
                }
            });
            return trailerHeaderView;
        }
        return null;
    }

    final void initTrailerPlayer() {
        // Builds the player and places it as the only child of the top container, full width and
        // wrap-content height. The empty click listener consumes taps so they stop at the player.
        trailerPlayer = new MovieTrailerPlayer(getActivity(), mToolbar);
        trailerPlayer.setVideoPlayerCallBack(new MovieTrailerPlayer.VideoPlayerCallBack() {
            @Override
            public void onPlayClick() {
                Tracker.trackEvent(getActivity(), "click_play_trailer", "");
            }
        });
        trailerPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks so they do not reach the views below
            }
        });
        mTopContainer.removeAllViews();
        mTopContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTopContainer.addView(trailerPlayer, params);
    }

    /**
     * Keeps trailer and trailerId in step, with null clearing both, then tells the update
     * listener.
     */
    void setCurrentTrailer(MovieTrailer trailer) {
        this.trailer = trailer;
        if (trailer == null) {
            this.trailerId = null;
        } else {
            this.trailerId = trailer.id;
        }

        if (trailerUpdateListener != null) {
            trailerUpdateListener.onTrailerUpdate(trailer);
        }
    }

    /**
     * The target id is captured, and the ad is tagged with it before being handed to the player.
     * Responses that arrive after detach, or that have an empty URL, are dropped.
     */
    final void loadAdvertisement(final String targetTrailerId) {
        HttpRequest.Builder builder = SubjectApi.getAdvertisement(
                FrodoAccountManager.getInstance().getUserId(),
                DeviceUtils.getDeviceId(getContext()), targetTrailerId);
        builder.listener = new Listener<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {
                if (isAdded() && advertisement != null && !TextUtils.isEmpty(advertisement.url)) {
                    advertisement.trailerID = targetTrailerId;
                    trailerPlayer.setAdInfo(advertisement);
                }
            }
        };
        builder.submit();
    }

    public final boolean handleBackPressed() {
        // Only in landscape with a player: the video is released and true is returned. In every
        // other case false is returned and the press is left to the caller.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (trailerPlayer != null) {
                trailerPlayer.releaseVideo();
                return true;
            }
        }

        return false;
    }

    public interface OnTrailerUpdateInterface {
        void onTrailerUpdate(MovieTrailer trailer);
    }

    @Override
    public void loadSubject(String subjectId) {
        // Shows the footer progress, which either sections listener hides when the request
        // finishes.
        this.footerView.showProgress();
        HttpRequest request = SubjectApi.getMovieVendors(subjectId,
                new VendorSectionsListener(this),
                new VendorSectionsErrorListener(this));
        request.body = this;
        addRequest(request);
    }

    /**
     * Like the other static listeners here, it reaches the fragment through owner and checks
     * isAdded before touching views, because the response may arrive after detach.
     */
    static class VendorSectionsListener implements Listener {
        final MovieSubjectVendorFragment owner;

        VendorSectionsListener(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final void onSuccess(Object response) {
            SubjectVendorSections subjectVendorSections = (SubjectVendorSections) response;
            if (this.owner.isAdded()) {
                this.owner.footerView.hideProgress();
                if (subjectVendorSections != null) {
                    // The sections are added only when the response is non-null; a null result
                    // just hides the progress.
                    this.owner.vendorAdapter.addSections(subjectVendorSections);
                }
            }
        }
    }

    static class VendorSectionsErrorListener implements ErrorListener {
        final MovieSubjectVendorFragment owner;

        VendorSectionsErrorListener(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final boolean onError(FrodoError frodoError) {
            // Returns true whether or not the fragment is attached; the progress is hidden only
            // when it is.
            if (!this.owner.isAdded()) {
                return true;
            }
            this.owner.footerView.hideProgress();
            return true;
        }
    }

    /**
     * Applies the loaded trailer list: it either tears down all trailer UI or selects a trailer,
     * fills the header, then starts the player and ad request.
     */
    static class TrailersLoadListener implements Listener {
        final MovieSubjectVendorFragment owner;

        TrailersLoadListener(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final void onSuccess(Object response) {
            MovieTrailers movieTrailers = (MovieTrailers) response;
            if (this.owner.isAdded()) {
                // A null, missing or empty list clears the selection and removes the top container
                // and header. The toolbar switches to a dark back icon, gray title color and the
                // vendor entrance title.
                if (movieTrailers == null || movieTrailers.trailers == null || movieTrailers.trailers.size() <= 0) {
                    this.owner.setCurrentTrailer(null);
                    this.owner.mTopContainer.removeAllViews();
                    this.owner.mTopContainer.setVisibility(View.GONE);
                    if (this.owner.trailerHeaderView != null) {
                        this.owner.trailerHeaderView.setVisibility(View.GONE);
                        this.owner.mListView.removeHeaderView(this.owner.trailerHeaderView);
                    }
                    this.owner.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
                    this.owner.mToolbar.setTitleTextColor(this.owner.getResources().getColor(R.color.douban_gray));
                    this.owner.mToolbar.setTitle(R.string.tv_vendor_entrance_title);
                } else {
                    // Defaults to the first trailer, then takes the one whose id equals trailerId.
                    // Example: for list [a, b, c], trailerId "b" gives b, while null or "z" gives
                    // a.
                    MovieTrailer preselected;
                    preselected = movieTrailers.trailers.get(0);
                    for (MovieTrailer trailer : movieTrailers.trailers) {
                        if (TextUtils.equals(trailer.id, this.owner.trailerId)) {
                            preselected = trailer;
                            break;
                        }
                    }
                    this.owner.setCurrentTrailer(preselected);
                    List<MovieTrailer> list = movieTrailers.trailers;
                    // The header is created here when createHeaderView made none, so the handlers
                    // below attach to whichever header exists.
                    if (this.owner.trailerHeaderView == null) {
                        this.owner.trailerHeaderView = new MovieTrailerHeaderView(this.owner.getActivity());
                        this.owner.mListView.addHeaderView(this.owner.trailerHeaderView);
                    }
                    this.owner.trailerHeaderView.setTrailerSelectedListener(new TrailerSelectionHandler(this.owner));
                    this.owner.trailerHeaderView.setTrailerCallback(new TrailerPositionHandler(this.owner));

                    MovieTrailerHeaderView headerView = this.owner.trailerHeaderView;
                    MovieTrailer currentTrailer = this.owner.trailer;
                    // The header's list is rebuilt from scratch on each load, and the preselected
                    // trailer is recorded as its selection.
                    headerView.trailers.clear();
                    headerView.selectedTrailer = currentTrailer;
                    if (list != null && list.size() > 0) {
                        headerView.trailers.addAll(list);
                        // The title text depends on the exact type string, and the count label
                        // shows the full list size.
                        if (TextUtils.equals(this.owner.type, "A,B,C")) {
                            headerView.mTrailersTitle.setText(Res.getString(R.string.movie_vendor_header_trailer_count));
                        } else {
                            headerView.mTrailersTitle.setText(Res.getString(R.string.movie_vendor_header_webisoda));
                        }
                        headerView.mTrailersCount.setText(String.valueOf(headerView.trailers.size()));
                        headerView.mTrailersLayout.removeAllViews();
                        // Finds the selected trailer's position by equals, staying at -1 when it
                        // is absent.
                        int selectedIndex = -1;
                        for (int index = 0; index < headerView.trailers.size(); index++) {
                            if (list.get(index).equals(currentTrailer)) {
                                selectedIndex = index;
                                break;
                            }
                        }
                        // show at least five trailers, and always reach the selected one
                        int visibleCount = Math.max(selectedIndex + 1, 5);
                        for (int index = 0; index < headerView.trailers.size() && index < visibleCount; index++) {
                            // The second argument is false only for the last trailer in the list
                            // or the last one shown.
                            View itemView = headerView.createTrailerView(headerView.trailers.get(index),
                                    index != headerView.trailers.size() - 1 && index != visibleCount - 1);
                            headerView.mTrailersLayout.addView(itemView);
                            if (list.get(index).equals(currentTrailer)) {
                                // Posted so the selected item is handled after the layout has
                                // taken the newly added view.
                                headerView.mTrailersLayout.post(new SelectedTrailerRunnable(headerView, itemView));
                            }
                        }
                        // A "more" item is added only when trailers remain hidden, for example 12
                        // trailers with 8 shown. It is given visibleCount.
                        if (headerView.trailers.size() > visibleCount) {
                            LinearLayout trailersLayout = headerView.mTrailersLayout;
                            View moreView = LayoutInflater.from(headerView.getContext())
                                    .inflate(R.layout.item_list_movie_trailer_more, headerView, false);
                            moreView.setOnClickListener(new MoreTrailersClickListener(headerView, visibleCount));
                            trailersLayout.addView(moreView);
                        }
                        headerView.refreshSelection();
                    }

                    this.owner.trailerHeaderView.setSubjectInfo(this.owner.subject);

                    // Without a subject, it is fetched by a path built from getSubjectType and the
                    // id; for subject id "123" the path is "/movie/123".
                    if (this.owner.subject == null) {
                        HttpRequest.Builder subject = SubjectApi.getSubjectWithLocation(String.format("/%1$s/%2$s"
                                , this.owner.getSubjectType(), this.owner.subjectId));
                        subject.listener = new SubjectLoadListener(this.owner);
                        subject.errorListener = new SubjectErrorListener(this.owner);
                        subject.submit();
                    }
                    PaintUtils.setStatusBarColor3(this.owner.getActivity(),
                            this.owner.getResources().getColor(com.talderex.frodo.baseproject.R.color.black),
                            this.owner.getResources().getColor(com.talderex.frodo.baseproject.R.color.color_darker_factor));
                    ((BaseActivity) this.owner.getActivity()).statusBarDarkMode();
                    // The player is created here when setupExtras had no cover URL.
                    if (this.owner.trailerPlayer == null) {
                        this.owner.initTrailerPlayer();
                    }
                    // The selected trailer is non-null here because it came from the non-empty
                    // list. It is loaded into the player, its ad is requested, and playback starts
                    // only when autoPlay is set.
                    MovieTrailer selectedTrailer = this.owner.trailer;
                    this.owner.trailerPlayer.setVideo(selectedTrailer);
                    this.owner.loadAdvertisement(selectedTrailer.id);
                    if (this.owner.autoPlay) {
                        this.owner.trailerPlayer.mVideoView.start();
                    }
                }
                // The menu is refreshed after both the empty and the filled branch.
                this.owner.getActivity().invalidateOptionsMenu();
            }
        }
    }

    static class TrailersErrorListener implements ErrorListener {
        final MovieSubjectVendorFragment owner;

        TrailersErrorListener(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final boolean onError(FrodoError frodoError) {
            // Ignores the error and returns true; the top container stays as it was.
            return true;
        }
    }

    static class SkynetErrorListener implements ErrorListener {
        final MovieSubjectVendorFragment owner;

        SkynetErrorListener(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final boolean onError(FrodoError frodoError) {
            // Returns false, unlike the other error listeners in this fragment, which return true.
            return false;
        }
    }

    static class SkynetVideoListener implements Listener {
        final MovieSubjectVendorFragment owner;

        SkynetVideoListener(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final void onSuccess(Object response) {
            // If the subject has not arrived yet, the videos are stored for SubjectLoadListener.
            // Otherwise vendors are shown only when the movie has no webisode.
            SkynetVideo skynetVideo = (SkynetVideo) response;
            if (this.owner.isAdded()) {
                if (this.owner.subject == null) {
                    this.owner.skynetVideo = skynetVideo;
                } else if (((Movie) this.owner.subject).webisode == null) {
                    this.owner.trailerHeaderView.showVendors(skynetVideo);
                }
            }
        }
    }

    static class TrailerSelectionHandler implements MovieTrailerHeaderView.TrailerSelectedListener {
        final MovieSubjectVendorFragment owner;

        TrailerSelectionHandler(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final void onTrailerSelected(MovieTrailer trailer) {
            this.owner.setCurrentTrailer(trailer);
            if (this.owner.trailerPlayer != null) {
                this.owner.trailerPlayer.setVideo(trailer);
                this.owner.loadAdvertisement(trailer.id);
                // Trailers of type "L" send a film-play event with subject and trailer ids, and
                // others send a plain trailer-selection event.
                if (TextUtils.equals(trailer.type, "L")) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("source", "all");
                        json.put("subject_id", this.owner.subjectId);
                        json.put("trailer_id", trailer.id);
                        Tracker.trackEvent(this.owner.getContext(), "click_play_film", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Tracker.trackEvent(this.owner.getActivity(), "click_select_trailer", "");
                }
            }
            this.owner.getActivity().invalidateOptionsMenu();
        }
    }

    static class TrailerPositionHandler implements MovieTrailerHeaderView.TrailerPositionCallback {
        final MovieSubjectVendorFragment owner;

        TrailerPositionHandler(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final void onPositionChanged(int position) {
            // Scrolls so the list's first row sits at the given offset from the top.
            this.owner.mListView.setSelectionFromTop(0, position);
        }
    }

    static class SubjectErrorListener implements ErrorListener {
        final MovieSubjectVendorFragment owner;

        SubjectErrorListener(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final boolean onError(FrodoError frodoError) {
            // Ignores the failure and returns true; the header keeps whatever subject info it had.
            return true;
        }
    }

    static class SubjectLoadListener implements Listener {
        final MovieSubjectVendorFragment owner;

        SubjectLoadListener(MovieSubjectVendorFragment ownerFragment) {
            this.owner = ownerFragment;
        }

        @Override
        public final void onSuccess(Object response) {
            // Stores the subject and refreshes the header, then shows vendor videos that arrived
            // earlier, but only when the movie has no webisode.
            LegacySubject subject = (LegacySubject) response;
            if (this.owner.isAdded()) {
                this.owner.subject = subject;
                this.owner.trailerHeaderView.setSubjectInfo(this.owner.subject);
                if (this.owner.skynetVideo != null && ((Movie) this.owner.subject).webisode == null) {
                    this.owner.trailerHeaderView.showVendors(this.owner.skynetVideo);
                }
            }
        }
    }
}
