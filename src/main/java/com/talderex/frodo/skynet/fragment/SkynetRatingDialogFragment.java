/*
 * Shows a bottom dialog for one video where the user can give it a whole-star rating or, when its
 * interest status is "done", delete that rating. The static show method packs the video, an
 * optional playlist, a title flag and an event source into arguments; onCreate reads them back,
 * and onCreateDialog binds the views and wires the listeners. Both actions send a request through
 * SubjectApi using the path of the video's URI. On success the returned interest is stored on the
 * video and posted on the event bus under a numeric code, with the playlist id when present, and
 * the dialog is dismissed. A successful rating also logs tracking events chosen by the kind of
 * playlist.
 */
package com.talderex.frodo.skynet.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

public class SkynetRatingDialogFragment extends BottomDialogFragment {

    /**
     * Set from arguments in onCreate. playList is null when show was given none, and each use
     * checks it first.
     */
    SkynetPlayList playList;
    SkynetVideo video;
    String eventSource;
    /**
     * These bound fields are package-private because SkynetRatingDialogFragment_ViewBinding
     * assigns them directly.
     */
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.content_view)
    View mContentView;
    @BindView(R.id.movie_name)
    TextView mMovieName;
    @BindView(R.id.write_rating)
    RatingBar mRatingBar;
    @BindView(R.id.rating_recommend)
    TextView mRatingRecommend;
    /**
     * When false, the movie name is hidden.
     */
    private boolean showVideoTitle;

    /**
     * Returns without showing anything when the activity or the video is null. The playlist key is
     * written only for a non-null playlist, so onCreate reads null for it otherwise.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void show(AppCompatActivity context, SkynetVideo subject,
                            SkynetPlayList playList, boolean showVideoTitle, String eventSource) {
        if (context == null || subject == null) {
            return;
        }
        SkynetRatingDialogFragment fragment = new SkynetRatingDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.talderex.frodo.SUBJECT", subject);
        if (playList != null){
            args.putParcelable("key_playlist", playList);
        }
        args.putBoolean("key_show_video_title", showVideoTitle);
        args.putString("event_source", eventSource);
        fragment.setArguments(args);
        fragment.show(context.getSupportFragmentManager(), "SkynetRatingDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments video stays null, and onCreateDialog returns the dialog with only the
        // close and content clicks wired.
        if (getArguments() != null){
            video = getArguments().getParcelable("com.talderex.frodo.SUBJECT");
            playList = getArguments().getParcelable("key_playlist");
            showVideoTitle = getArguments().getBoolean("key_show_video_title", false);
            eventSource = getArguments().getString("event_source");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Views are bound here against the dialog built by the base class, so they can only be
        // used after this line.
        ButterKnife.bind(this, dialog);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks on the content area
            }
        });
        // With no video there is nothing to rate, so the rating bar and the text below it are left
        // unwired.
        if (video == null) {
            return dialog;
        }
        if (showVideoTitle){
            mMovieName.setVisibility(View.VISIBLE);
            mMovieName.setText(video.title);
        } else {
            mMovieName.setVisibility(View.GONE);
        }
        // For an interest with status "done", the stored rating is shown and the text below the
        // bar becomes a delete action. Otherwise the bar starts empty and the text is a plain hint
        // with its click listener removed.
        if (video.interest != null && TextUtils.equals(video.interest.status, "done")) {
            Utils.bindRating(mRatingBar, video.interest.rating);
            mRatingRecommend.setText(R.string.skynet_delete_rating);
            mRatingRecommend.setTextColor(Res.getColor(R.color.douban_gray));
            mRatingRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Final copies let the anonymous request listeners reach the video and this
                    // fragment after the click handler returns.
                    final SkynetVideo skynetVideo = video;
                    final SkynetRatingDialogFragment fragment = SkynetRatingDialogFragment.this;
                    // The request targets only the path part of the video's URI.
                    HttpRequest.Builder<Interest> bodyRequest = SubjectApi.unmarkInterest(Uri.parse(skynetVideo.uri).getPath());
                    bodyRequest.listener = new Listener<Interest>() {
                        @Override
                        public void onSuccess(Interest result) {
                            Toaster.showTextResWithViews(AppContext.getApplication(), R.string.skynet_toast_rating_delete_complete, 1500,
                                    com.talderex.frodo.baseproject.util.Utils.createDoneIconView(AppContext.getApplication()),
                                    null, AppContext.getApplication());
                            // The returned interest replaces the old one and is linked back to
                            // this video before it is sent on the bus as event 5126.
                            skynetVideo.interest = result;
                            skynetVideo.interest.subject = skynetVideo;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("interest", skynetVideo.interest);
                            if (playList != null && !TextUtils.isEmpty(playList.id)){
                                bundle.putString("key_playlist_id", playList.id);
                            }
                            BusProvider.getBus().post(new BusProvider.BusEvent(5126, bundle));
                            fragment.dismissAllowingStateLoss();
                        }
                    };
                    bodyRequest.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (!fragment.isAdded()){
                                return true;
                            }
                            return false;
                        }
                    };
                    bodyRequest.tag = fragment;
                    bodyRequest.submit();
                }
            });
        } else {
            // Rating 0 clears any stars the bar may already show.
            mRatingBar.setRating(0);
            mRatingRecommend.setText(R.string.skynet_write_rating_recommend);
            mRatingRecommend.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mRatingRecommend.setOnClickListener(null);
        }
        // The bar is made editable with a step of 1, so only whole stars are possible. The
        // listener is attached after the initial rating is set, so that setup sends no request.
        mRatingBar.setIsIndicator(false);
        mRatingBar.setStepSize(1);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only touches by the user send a request; a rating of 3.0 becomes starCount 3.
                if (fromUser) {
                    final int starCount = (int) rating;
                    final SkynetVideo skynetVideo = video;
                    final SkynetRatingDialogFragment fragment = SkynetRatingDialogFragment.this;
                    // Only the star count varies between calls; every other interest argument is
                    // fixed as shown.
                    HttpRequest.Builder<Interest> bodyRequest = SubjectApi.markInterest(Uri.parse(skynetVideo.uri).getPath(),
                            2, starCount, "", null,
                            null, false, false, false);
                    bodyRequest.listener = new Listener<Interest>() {
                        @Override
                        public void onSuccess(Interest result) {
                            if (fragment.isAdded()) {
                                // The completion toast appears only the first time, because the
                                // preference flag is set right after it.
                                if (!PrefUtils.isSkynetMarkHintShowed(fragment.getContext())){
                                    Toaster.showTextResWithViews(AppContext.getApplication(), R.string.skynet_toast_rating_complete, 1500,
                                            com.talderex.frodo.baseproject.util.Utils.createDoneIconView(AppContext.getApplication()),
                                            null, AppContext.getApplication());
                                    PrefUtils.markSkynetMarkHintShowed(fragment.getContext(), true);
                                }
                                // The old interest must be read before it is replaced. A video
                                // already "done" posts event 5123, and any other posts 5124 with
                                // the playlist's source kind added. Both events carry the new
                                // interest and star count, and both dismiss the dialog.
                                if (skynetVideo.interest != null && TextUtils.equals(skynetVideo.interest.status, "done")){
                                    skynetVideo.interest = result;
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("interest", skynetVideo.interest);
                                    bundle.putInt("star_count", starCount);
                                    if (playList != null && !TextUtils.isEmpty(playList.id)){
                                        bundle.putString("key_playlist_id", playList.id);
                                    }
                                    BusProvider.getBus().post(new BusProvider.BusEvent(5123, bundle));
                                    fragment.dismissAllowingStateLoss();
                                } else {
                                    skynetVideo.interest = result;
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("interest", skynetVideo.interest);
                                    bundle.putInt("star_count", starCount);
                                    if (playList != null && !TextUtils.isEmpty(playList.id)){
                                        bundle.putString("key_playlist_id", playList.id);
                                        bundle.putString("skynet_play_list_kind", playList.sourceKind);
                                    }
                                    BusProvider.getBus().post(new BusProvider.BusEvent(5124, bundle));
                                    fragment.dismissAllowingStateLoss();
                                }
                                // Tracking runs after the dismiss. A playlist with id "recommend"
                                // logs the request id and whether a similar-video name is present,
                                // any other playlist logs its source kind, and no playlist logs
                                // rate_wish_subject.
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("subject_id", skynetVideo.id);
                                    if (playList != null && !TextUtils.isEmpty(playList.id)){
                                        if (TextUtils.equals(playList.id, "recommend")){
                                            params.put("list_id", skynetVideo.reqId);
                                            params.put("is_similar", !TextUtils.isEmpty(skynetVideo.similarVideoName) ? "true" : "false");
                                            Tracker.trackEvent(AppContext.getApplication(), "rate_recommend_subject", params.toString());
                                        } else {
                                            params.put("source_kind", playList.sourceKind);
                                            Tracker.trackEvent(AppContext.getApplication(), "rate_playlist_subject", params.toString());
                                        }
                                    } else {
                                        Tracker.trackEvent(AppContext.getApplication(), "rate_wish_subject", params.toString());
                                    }
                                    // A null or empty eventSource falls back to
                                    // "skynet_recommend".
                                    if (!TextUtils.isEmpty(eventSource)) {
                                        SubjectActionUtils.trackDone(getContext(), skynetVideo, eventSource);
                                    } else {
                                        SubjectActionUtils.trackDone(getContext(), skynetVideo, "skynet_recommend");
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    bodyRequest.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (!fragment.isAdded()){
                                return true;
                            }
                            return false;
                        }
                    };
                    bodyRequest.tag = fragment;
                    bodyRequest.submit();
                }
            }
        });
        return dialog;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.skynet_write_rating_view;
    }

}
