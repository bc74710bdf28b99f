/*
 * Plays a video ad next to a web page and reports the ad's tracking events. start packs the ad
 * data into intent extras. onCreate reads them back, connects a DefaultVideoController to the
 * FrodoVideoView with this activity as its play-state listener, loads the web URL into a
 * BaseWebFragment and builds the share model from the same URLs. Playback callbacks then pass
 * start, quartile, pause, resume and mute events to AdVideoRecordUtils or AdUtils, using the
 * stored ad type and adUrls. When the activity finishes, the last play state and position are
 * posted once on the event bus.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseWebFragment;
import com.talderex.frodo.baseproject.util.AdUtils;
import com.talderex.frodo.baseproject.util.AdVideoRecordUtils;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.videoplayer.BaseAdVideoController;
import com.talderex.frodo.baseproject.videoplayer.DefaultVideoController;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.ILinkOpenAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Res;

/**
 * Listens for the video controller's play events and gives ILinkOpenAble the page URL (webUrl);
 * sharing is always on and uses shareModel.
 */
public class AdVideoActivity extends ShareableActivity implements BaseAdVideoController.VideoPlayStateListener, ILinkOpenAble {

    @BindView(R.id.video_view)
    FrodoVideoView mVideoView;
    @BindView(R.id.container)
    FrameLayout mContainer;

    /**
     * Copied from the launch intent extras in onCreate. A missing string extra leaves null, and a
     * missing seek position or file size leaves 0.
     */
    private String activityId;
    private String webUrl;
    private String videoUrl;
    private String title;
    private long seekPosition;
    private int fileSize;
    private String coverUrl;

    private BaseWebFragment webFragment;
    private DefaultVideoController videoController;

    /**
     * The ad type and tracking URL sets passed to every play-state callback. They come from the
     * "ad_urls" and "type" extras, and type is -1 when its extra is absent.
     */
    private AdVideoRecordUtils.AdUrls adUrls;
    private int type;

    /**
     * Share payload for this ad: the share URI and share URL both point at the web page, the image
     * is the cover and the video is the video URL. Every share target (status, chat, reshare,
     * clipboard) is allowed.
     */
    class AdVideoModel extends BaseShareObject implements Parcelable {

        public String webUrl;
        public String coverUrl;
        public String videoUrl;

        @Override
        public String getShareUri() {
            return webUrl;
        }

        @Override
        public String getShareUrl() {
            return webUrl;
        }

        @Override
        public String getShareImage(IShareable.SharePlatform platform) {
            return coverUrl;
        }

        @Override
        public String getShareVideoUrl(IShareable.SharePlatform platform) {
            return videoUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        @Override
        public boolean shareToStatus() {
            return true;
        }

        @Override
        public boolean shareToChat() {
            return true;
        }

        @Override
        public boolean reshare() {
            return true;
        }

        @Override
        public boolean copyToClipboard() {
            return true;
        }
    }

    @Override
    protected final boolean isShareEnabled() {
        return true;
    }

    @Override
    protected final IShareable getShareable() {
        return shareModel;
    }

    /**
     * Built at the end of onCreate from the same three URLs, so getShareable returns null before
     * then or when the activity had no intent.
     */
    private AdVideoModel shareModel;

    /**
     * The extra keys here must match the keys onCreate reads back; urls is stored as a Parcelable
     * and read with getParcelableExtra.
     */
    public static void start(Activity context, String id, String webUrl, String videoUrl, String title,
                             String coverUrl, long seekPos, int fileSize,
                             AdVideoRecordUtils.AdUrls urls, int adType) {
        Intent intent = new Intent(context, AdVideoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("uri", webUrl);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("title", title);
        intent.putExtra("cover_url", coverUrl);
        intent.putExtra("key_seek", seekPos);
        intent.putExtra("file_size", fileSize);
        intent.putExtra("ad_urls", urls);
        intent.putExtra("type", adType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_ad_video);
        ButterKnife.bind(this);

        // The toolbar background and title are both transparent, so only the white back arrow
        // shows over the content.
        mToolBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        hideDivider();
        mToolBar.setTitleTextColor(Res.getColor(R.color.transparent));
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setTitle("");
        }

        PaintUtils.setStatusBarColor3(this, Color.BLACK, ContextCompat.getColor(this, R.color.color_darker_factor));
        StatusbarUtil.clearStatusBarDark(this);

        if (getIntent() != null) {
            activityId = getIntent().getStringExtra("id");
            webUrl = getIntent().getStringExtra("uri");
            videoUrl = getIntent().getStringExtra("video_url");
            title = getIntent().getStringExtra("title");
            coverUrl = getIntent().getStringExtra("cover_url");
            seekPosition = getIntent().getLongExtra("key_seek", 0L);
            fileSize = getIntent().getIntExtra("file_size", 0);
            adUrls = getIntent().getParcelableExtra("ad_urls");
            type = getIntent().getIntExtra("type", -1);

            videoController = new DefaultVideoController((Activity) mVideoView.getContext(), mVideoView, true);
            videoController.setVideoPlayStateListener(this);
            mVideoView.setController(videoController);

            // On a fresh start a new web fragment is added. After recreation the FragmentManager
            // has already restored the old fragment into R.id.container, so it is looked up
            // instead of adding a second copy.
            if (savedInstanceState == null) {
                webFragment = BaseWebFragment.newInstance(webUrl, false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, webFragment).commit();
            } else {
                webFragment = (BaseWebFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            }

            // Only a positive start offset is applied; 0, the default when the extra is missing,
            // plays from the beginning.
            if (seekPosition > 0) {
                mVideoView.seekTo((int) seekPosition);
            }
            mVideoView.setVideo(title, coverUrl, videoUrl, 0, 0, fileSize);

            shareModel = new AdVideoModel();
            shareModel.webUrl = webUrl;
            shareModel.coverUrl = coverUrl;
            shareModel.videoUrl = videoUrl;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the web page and toolbar so the video has the screen, and portrait shows
        // them again. Any other orientation value leaves visibility as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mContainer.setVisibility(View.GONE);
            mToolBar.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mContainer.setVisibility(View.VISIBLE);
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resumeIfPaused();
        }
    }

    @Override
    public void onPause() {
        // Pauses only a player that is in a playback state; onResume later asks the view to resume
        // only if it had been paused.
        if (mVideoView != null && mVideoView.mVideoView.isInPlaybackState()) {
            mVideoView.pause(false, true);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // When the player is still in a playback state, it is reset and the view reference is
        // dropped.
        if (mVideoView != null && mVideoView.mVideoView.isInPlaybackState()) {
            mVideoView.resetPlayer(true);
            mVideoView = null;
        }
        super.onDestroy();
    }

    /**
     * Guards finish so the play-state report is posted at most once, even if finish is called
     * again.
     */
    private boolean reported = false;

    @Override
    public void finish() {
        super.finish();
        if (!reported) {
            // Reports where the user left the ad: the play state, the position divided by 1000 and
            // truncated (65432 gives 65), the hashCode of the video path or -1 when there is no
            // path, and the ad id.
            int playState = mVideoView.getPlayState();
            int ts = (int) (mVideoView.getCurrentPosition() / 1000);
            int hash = mVideoView.getVideoPath() != null ? mVideoView.getVideoPath().hashCode() : -1;
            Bundle bd = new Bundle();
            bd.putInt("integer", playState);
            bd.putInt("pos", ts);
            bd.putInt("hash_code", hash);
            bd.putString("id", activityId);
            BusProvider.BusEvent event = new BusProvider.BusEvent(1116, bd);
            BusProvider.getBus().post(event);
            reported = true;
        }
    }

    @Override
    public void onBackPressed() {
        // While landscape is requested, back returns the player to portrait instead of leaving the
        // screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoView.enterPortrait();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Start and replay both call recordStart, so each replay is recorded as a new start.
     */
    @Override
    public final void onStart2(Object event) {
        AdVideoRecordUtils.getInstance().recordStart(type, adUrls);
    }

    /**
     * Quartile events go through AdVideoRecordUtils with the ad type. Pause, resume, mute and
     * unmute send the matching adUrls list directly through AdUtils.
     */
    @Override
    public final void onProgress25(Object event) {
        AdVideoRecordUtils.getInstance().recordFirstQuartile(type, adUrls);
    }

    @Override
    public final void onProgress50(Object event) {
        AdVideoRecordUtils.getInstance().recordMidPoint(type, adUrls);
    }

    @Override
    public final void onProgress75(Object event) {
        AdVideoRecordUtils.getInstance().recordThirdQuartile(type, adUrls);
    }

    @Override
    public final void onResume2(Object event) {
        AdUtils.sendTrackUrls(adUrls.videoResumeUrls);
    }

    @Override
    public final void onPause2(Object event) {
        AdUtils.sendTrackUrls(adUrls.videoPauseUrls);
    }

    @Override
    public final void onReplay(Object event) {
        AdVideoRecordUtils.getInstance().recordStart(type, adUrls);
    }

    @Override
    public final void onSoundOff(Object event) {
        AdUtils.sendTrackUrls(adUrls.videoMuteUrls);
    }

    @Override
    public final void onSoundOn(Object event) {
        AdUtils.sendTrackUrls(adUrls.videoUnmuteUrls);
    }

    /**
     * Lets link-opening code open the ad's web page URL.
     */
    @Override
    public String getLinkUrl() {
        return webUrl;
    }

    @Override
    public boolean linkCanOpenable() {
        return true;
    }
}
