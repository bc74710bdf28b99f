package com.talderex.frodo.subject.fragment.vendor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Advertisement;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.MovieTrailer;
import com.talderex.frodo.subject.model.subject.SubjectVendor;
import com.talderex.frodo.subject.view.MovieTrailerHeaderView;
import com.talderex.frodo.subject.view.MovieTrailerPlayer;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.DeviceUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Tracker;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vendor page for a movie subject: a trailer player and a trailer strip sit above the vendor list.
 * The current trailer and its id survive recreation through the saved-instance bundle.
 */
public class MovieSubjectVendorFragment extends BaseSubjectVendorFragment {

    public OnTrailerUpdateInterface trailerUpdateListener;
    MovieTrailer trailer;
    String trailerId;
    String type;
    MovieTrailerHeaderView trailerHeaderView;
    boolean autoPlay;
    SkynetVideo skynetVideo;
    MovieTrailerPlayer trailerPlayer;

    /**
     * trailerId picks which trailer is preselected once the trailer list arrives. If it is null or
     * not in the list, the first trailer is used.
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
     * Carries no subject id and no trailer id, so the first trailer in the list is selected.
     * autoPlay is stored under "boolean".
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
        // Defaults to true, so fragments built with newInstance always autoplay.
        autoPlay = getArguments().getBoolean("boolean", true);
        // On first creation the trailer comes from the subject, if one is held. On recreation the
        // saved trailer and id take precedence over the arguments.
        if (savedInstanceState == null) {
            trailerId = getArguments().getString("trailer_id");
            if (subject != null) {
                String requestedTrailerId = trailerId;
                // Type "L" reads the movie's webisode field; any other type reads its trailer
                // field.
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
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so comment
        // count events reach onEventMainThread.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("trailer", trailer);
        outState.putString("trailer_id", trailerId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (vendorAdapter != null) {
            // Replaces any listener the adapter already had. This is skipped when no adapter
            // exists yet.
            this.vendorAdapter.listener = new SubjectVendorEventListener() {
                @Override
                public void onVendorClick(SubjectVendor vendor) {
                    try {
                        JSONObject data = new JSONObject();
                        // A vendor with no title still logs the click, with "{}" as data.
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
        // Only one video view is resumed, and the main view wins when both are visible. Full
        // screen is reapplied to the activity if that view's controller was full screen.
        if (trailerPlayer != null) {
            MobclickAgent.onPageStart(MovieTrailerPlayer.class.getSimpleName());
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
        // Mirrors onResume: the visible view is paused, main view first, and the page end pairs
        // with onPageStart.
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
        // Both views are released and nulled so the player holds no video view after destroy. Each
        // one is checked separately.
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

    /**
     * Adjusts the held trailer's count in place and refreshes the options menu. Events are ignored
     * while no trailer is set.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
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
        this.mToolbar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_vendor, container, false);
    }

    @Override
    public final void setupExtras() {
        if (!TextUtils.isEmpty(getCoverUrl())) {
            initTrailerPlayer();
            PaintUtils.setStatusBarColor3(getActivity(),
                    getResources().getColor(com.talderex.frodo.baseproject.R.color.black),
                    getResources().getColor(com.talderex.frodo.baseproject.R.color.color_darker_factor));
            ((BaseActivity) getActivity()).statusBarDarkMode();
        }
        HttpRequest request = SubjectApi.getMovieTrailers(this.subjectId, type, new TrailersLoadListener(this),
                new TrailersErrorListener(this));
        request.body = this;
        addRequest(request);

        HttpRequest.Builder builder = SkynetApi.getVendorVideos(subjectId,
                subject != null && ((Movie) subject).isTv);
        builder.listener = new SkynetVideoListener(this);
        builder.errorListener = new SkynetErrorListener(this);
        builder.body = AppContext.getApplication();
        builder.submit();
    }

    private String getCoverUrl() {
        if (trailer != null) {
            return trailer.coverUrl;
        }
        return null;
    }

    /**
     * Path segment for the subject fetch in TrailersLoadListener. For example, subjectId "123"
     * gives "/movie/123".
     */
    protected String getSubjectType() {
        return "movie";
    }

    @Override
    public final View createHeaderView() {
        // No header is shown while no trailer cover is known.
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

    /**
     * Empties the top container and installs a fresh player, so a second call drops the earlier
     * player view.
     */
    final void initTrailerPlayer() {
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
     * Keeps trailerId in step with trailer, including null. The listener is notified on every
     * call, null included.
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
     * The ad is tagged with the id it was requested for, even if the selection changes before the
     * reply. Ads with an empty url, or replies arriving after detach, are dropped.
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

    /**
     * In landscape with a player, back releases the video and is consumed. Otherwise this returns
     * false and the caller handles it.
     */
    public final boolean handleBackPressed() {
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
        // The progress is hidden again by both VendorSectionsListener and
        // VendorSectionsErrorListener.
        this.footerView.showProgress();
        HttpRequest request = SubjectApi.getMovieVendors(subjectId,
                new VendorSectionsListener(this),
                new VendorSectionsErrorListener(this));
        request.body = this;
        addRequest(request);
    }
}
