/*
 * Shows a video card: author line, title text, a sized cover image with duration and review
 * overlays, a nested reshare card, and on some feeds an inline player in place of the cover.
 * bindCard runs updateAuthor, updateText, updateVideo and updateReshareCard in turn. Each step
 * sets visibility in both directions, so a reused view does not keep the previous card's state.
 * updateVideo decides between playing inline, opening the url on tap, or doing neither, from the
 * home-feed flag, audit state, network type and whether the author is the current user.
 */
package com.talderex.frodo.fangorns.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.status.VideoCard;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoController;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.colortextview.EllipsizeSubtitleTextView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Res;

public class VideoCardView extends LinearLayout {

    @BindView(R.id.new_video_view)
    public CircleImageView mVideoView;
    @BindView(R.id.detail_video_view)
    FrodoVideoView mDetailVideoView;
    @BindView(R.id.ic_video_play)
    public ImageView mIcVideoPlay;
    @BindView(R.id.censor_cover)
    ImageView mCensorCover;
    @BindView(R.id.censor_title)
    TextView mCensorTitle;
    @BindView(R.id.duration_view)
    TextView durationView;
    @BindView(R.id.video_author_info)
    public View mVideoAuthorInfo;
    @BindView(R.id.video_card_author_name)
    public TextView mVideoCardAuthorName;
    @BindView(R.id.video_card_activity)
    public TextView mVideoCardActivity;
    @BindView(R.id.video_card_text)
    public EllipsizeSubtitleTextView mVideoCardText;
    @BindView(R.id.video_cover_layout)
    public RelativeLayout mVideoCoverLayout;
    @BindView(R.id.duration_background)
    View durationBackground;
    @BindView(R.id.card)
    StatusReshareCardView mCardView;

    /**
     * Set only when playVideo runs; otherwise it keeps its previous value, which starts as null.
     */
    public FeedVideoController videoController;

    public VideoCardView(Context context) {
        super(context);
        initView();
    }

    public VideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflation must come before binding so the bound ids exist under this view.
     */
    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_card, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * A null card returns early and leaves the previous content on screen.
     */
    public final void bindCard(VideoCard card, String url, boolean isReshare) {
        if (card == null) {
            return;
        }
        this.setBackgroundColor(Res.getColor(R.color.status_card_bg));
        // the reshare card always gets the white background here
        bindContent(card, url, true);
    }

    private void bindContent(VideoCard videoCard, String url, boolean isReshare) {
        updateAuthor(videoCard);
        updateText(videoCard.title);
        updateVideo(videoCard, url);
        updateReshareCard(videoCard, isReshare);
    }

    private void updateText(String title) {
        if (!TextUtils.isEmpty(title)) {
            mVideoCardText.setVisibility(View.VISIBLE);
            mVideoCardText.setText(title);
        } else {
            mVideoCardText.setVisibility(View.GONE);
        }
    }

    /**
     * The nested card takes a white background when isReshare is true, otherwise the card
     * background colour.
     */
    private void updateReshareCard(VideoCard card, boolean isReshare) {
        if (card.card != null) {
            mCardView.setVisibility(View.VISIBLE);
            mCardView.bindCard(card.card, false, getContext());
            if (isReshare) {
                mCardView.setBackgroundColor(Res.getColor(R.color.white));
            } else {
                mCardView.setBackgroundColor(Res.getColor(R.color.status_card_bg));
            }
        } else {
            mCardView.setVisibility(View.GONE);
        }
    }

    /**
     * With no video info or an empty cover url the whole cover area is hidden and nothing else is
     * touched, including the click listeners.
     */
    private void updateVideo(final VideoCard card, final String url) {
        VideoInfo video = card.videoInfo;
        if (video == null || TextUtils.isEmpty(video.coverUrl)) {
            mVideoCoverLayout.setVisibility(View.GONE);
            return;
        }
        // The played flag is copied onto the video info so that playVideo can hand it to the
        // controller.
        video.shortVideoPlayed = card.shortVideoPlayed;
        mVideoCoverLayout.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.VISIBLE);
        mIcVideoPlay.setVisibility(View.VISIBLE);
        // The cover state is the default; playVideo later hides the cover views and shows the
        // player.
        mDetailVideoView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(video.duration)) {
            durationBackground.setVisibility(View.VISIBLE);
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(video.duration);
        } else {
            durationBackground.setVisibility(View.GONE);
        }

        // The computed size is written back into the video info, so playVideo passes the displayed
        // size rather than the source size to the player.
        int[] sizes = Utils.computeImageSize(video.videoWidth, video.videoHeight, card.viewUnitSize, card.screenWidth);
        ViewGroup.LayoutParams params = mVideoCoverLayout.getLayoutParams();
        params.width = sizes[0];
        params.height = sizes[1];
        mVideoCoverLayout.setLayoutParams(params);
        video.videoWidth = sizes[0];
        video.videoHeight = sizes[1];

        ImageLoaderManager.load(video.coverUrl).into(mVideoView, null);

        // Both review states darken the cover and show the alert text; only the banned state adds
        // an icon on the left. The review branch clears compound drawables so a reused view drops
        // an icon set for a banned video.
        if(video.playStatus == VideoInfo.VIDEO_PLAY_STATUS_IN_REVIEW) {
            mCensorCover.setVisibility(View.VISIBLE);
            mCensorCover.setBackgroundColor(Res.getColor(R.color.black_transparent_60));
            mCensorTitle.setText(video.alertText);
            mCensorTitle.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
            mCensorTitle.setVisibility(View.VISIBLE);
        } else if(video.playStatus == VideoInfo.VIDEO_PLAY_STATUS_BANNED) {
            mCensorCover.setVisibility(View.VISIBLE);
            mCensorCover.setBackgroundColor(Res.getColor(R.color.black_transparent_60));
            mCensorTitle.setText(video.alertText);
            mCensorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert_s_mgt100, 0, 0, 0);
            mCensorTitle.setVisibility(View.VISIBLE);
        } else {
            mCensorCover.setVisibility(View.GONE);
            mCensorTitle.setVisibility(View.GONE);
        }

        // Listeners are cleared first so that home-feed or auditing cards cannot keep a click from
        // an earlier bind.
        mVideoCardText.setOnClickListener(null);
        this.setOnClickListener(null);
        // Home-feed cards never auto-play and get no click. Other cards auto-play only on Wi-Fi
        // when not auditing and always open the url on tap; auditing cards open it only for their
        // own author.
        if (!card.isHomeFeed) {
            if (!video.isAuditing()) {
                if (NetworkUtils.isWifi(getContext())) {
                    playVideo(video);
                }
                setClickAction(url);
            } else if(card.author != null && Utils.isCurrentUserId(card.author.id)) {
                setClickAction(url);
            }
        }
    }

    private void setClickAction(String url) {
        mVideoCardText.setOnClickListener(v -> Utils.openUriWithFallback(getContext(), url));
        this.setOnClickListener(v -> Utils.openUriWithFallback(getContext(), url));
    }

    private void playVideo(VideoInfo video) {
        hideViews();
        mDetailVideoView.setVisibility(View.VISIBLE);
        // The context is cast to Activity, so this view must live in an Activity context once
        // playback can start.
        videoController = new FeedVideoController((Activity) getContext(), video.id, true, mDetailVideoView, video.shortVideoPlayed);
        mDetailVideoView.setController(videoController);
        mDetailVideoView.setVideo("", video.coverUrl, video.videoUrl, video.videoHeight, video.videoWidth, video.fileSize);
    }

    private void hideViews() {
        mCensorCover.setVisibility(View.GONE);
        mCensorTitle.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        mIcVideoPlay.setVisibility(View.GONE);
        durationBackground.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);
    }

    /**
     * Without an author the whole author row is hidden.
     */
    private void updateAuthor(VideoCard videoCard) {
        if (videoCard.author != null) {
            mVideoAuthorInfo.setVisibility(View.VISIBLE);
            mVideoCardAuthorName.setText(videoCard.author.name);
            mVideoCardActivity.setText(videoCard.action);
        } else {
            mVideoAuthorInfo.setVisibility(View.GONE);
        }
    }
}
