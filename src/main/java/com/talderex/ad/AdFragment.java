/*
 * Shows one ad as a full-screen fragment, playing a cached video or a scaled image, and finishes
 * the host activity when the countdown runs out, the user skips, loading fails or the ad is
 * clicked. Timed work goes through one MessageHandler. The first layout queues a delayed load
 * message. The loaded content starts a one-second countdown on mCurrentIndex, and a video is also
 * polled until half of it has played. Arguments from newInstance are read in onCreate and views
 * are bound in onViewCreated. onDestroy drops pending messages, stops the video and releases the
 * ad manager.
 */
package com.talderex.ad;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.ad.model.DoubanAd;
import com.talderex.ad.scaleablevideoview.ScalableVideoView;
import com.talderex.ad.utils.L;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class AdFragment extends Fragment {

    private static final String TAG = "AdFragment";
    /**
     * Countdown tick in milliseconds; each tick lowers mCurrentIndex by one, so mCurrentIndex
     * counts seconds.
     */
    private static final int   AUTO_UPDATE_INTERVAL       = 1000;
    /**
     * Poll period in milliseconds for checking whether playback has reached its midpoint.
     */
    private static final int   AUTO_UPDATE_VIDEO_INTERVAL = 500;
    /**
     * Message codes handled by MessageHandler; MSG_AUTO_CLOSE and MSG_SKIP both end in onClose and
     * differ only in which path queued them.
     */
    private static final int   MSG_AUTO_CLOSE             = 0;
    private static final int   MSG_SKIP                   = 1;
    private static final int   MSG_AUTO_UPDATE            = 2;
    private static final int   MSG_LOAD_BITMAP            = 3;
    private static final int   MSG_LOAD_VIDEO             = 4;
    private static final int   MSG_UPDATE_VIDEO_POSITION  = 5;
    private static final String EXTRA_DOUBAN_AD           = "extra_douban_ad";
    private static final String EXTRA_AD_SHOW_TYPE        = "extra_ad_show_type";
    private static final String EXTRA_MARKET_LOGO         = "market_logo";

    private RelativeLayout      mContainer;
    private ImageView mAdContent;
    private ScalableVideoView   mAdVideo;
    private TextView            mAdMark;
    private ImageView           mAdLogo;
    private TextView            mAdSlogan;
    private ImageView           mAdLabel;
    private TextView            mAdInfo;
    private TextView            mAdSkip;
    private ImageView           mAdMarketLogo;

    /**
     * Seconds left in the countdown; shown on the skip label, and reaching 0 closes the ad.
     */
    private int mCurrentIndex;
    /**
     * Drawable resource id for the market logo; 0 hides that view.
     */
    private int mMarketLogo;
    private AdConfig mConfig;
    private DoubanAd mDoubanAd;
    private String      mAdShowType;
    private OnShowAdListener        mOnShowAdListener;
    private MessageHandler          mHandler;
    /**
     * True only between onResume and onPause (and cleared in onDestroy); onClose reports onClosed
     * to the listener only while this is set.
     */
    private boolean mIsVisibleToUser = false;

    /**
     * Handler messages can arrive after the fragment is detached or the activity is finishing, so
     * queued work checks this first.
     */
    private boolean checkIsValid() {
        return (getActivity() != null && !getActivity().isFinishing() && isAdded());
    }

    /**
     * Finishing the activity tears down this fragment, and onDestroy then clears the handler.
     */
    private void onClose() {
        if (checkIsValid()) {
            if (mOnShowAdListener != null && mIsVisibleToUser) {
                mOnShowAdListener.onClosed();
            }
            getActivity().finish();
        }
    }

    /**
     * Clearing the queue first means no pending tick, load or poll can run once a close is queued.
     */
    private void autoClose() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(MSG_AUTO_CLOSE);
    }

    private void skip() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(MSG_SKIP);
    }

    /**
     * One countdown step. With mCurrentIndex 3, the label shows 3 and a tick is posted with the
     * index now 2, then 1, then 0. The tick that finds 0 hides the skip label and closes, about
     * three seconds after the first call.
     */
    private void autoUpdate() {
        if (mCurrentIndex == 0) {
            mAdSkip.setVisibility(View.GONE);
            autoClose();
        } else {
            mAdSkip.setText(getString(R.string.ad_douban_skip, mCurrentIndex));
            // Removing before posting keeps one tick pending even though both the fade-in end and
            // the video prepare path call this method.
            mHandler.removeMessages(MSG_AUTO_UPDATE);

            Message msg = mHandler.obtainMessage(MSG_AUTO_UPDATE, --mCurrentIndex, 0);
            mHandler.sendMessageDelayed(msg, AUTO_UPDATE_INTERVAL);
        }
    }

    /**
     * Polls playback every 500 ms until it is at least half done, then reports the midpoint once
     * and stops polling. With a duration of 10000, position 4800 gives 0.48 and schedules another
     * poll, while 5100 gives 0.51 and reports. A duration of 0 or less returns without
     * rescheduling, which ends the poll.
     */
    private void updateVideoPosition() {
        int current = mAdVideo.getCurrentPosition();
        int total = mAdVideo.getDuration();

        if (total <= 0) {
            return;
        }

        mHandler.removeMessages(MSG_UPDATE_VIDEO_POSITION);

        float percent = (float) current / total;
        if (percent >= 0.5) {
            recordPlayMid(mDoubanAd);
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_VIDEO_POSITION),
                    AUTO_UPDATE_VIDEO_INTERVAL);
        }
    }

    /**
     * Puts the ad, show type and market logo into the arguments bundle so they can be read back in
     * onCreate.
     */
    public static AdFragment newInstance(DoubanAd doubanAd, String showType, int marketLogo) {
        AdFragment fragment = new AdFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DOUBAN_AD, doubanAd);
        bundle.putString(EXTRA_AD_SHOW_TYPE, showType);
        bundle.putInt(EXTRA_MARKET_LOGO, marketLogo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnShowAdListener(OnShowAdListener listener) {
        mOnShowAdListener = listener;
    }

    /**
     * Expects arguments from newInstance and an ad with a duration in milliseconds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mDoubanAd = args.getParcelable(EXTRA_DOUBAN_AD);
        mAdShowType = args.getString(EXTRA_AD_SHOW_TYPE);
        mMarketLogo = args.getInt(EXTRA_MARKET_LOGO);
        mConfig = DoubanAdManager.getInstance().getConfig();

        int defIndex = mConfig.defaultAutoCloseDuration;
        // The duration is cut to whole seconds, so 3500 gives 3. Anything under 1000 gives 0 and
        // falls back to the configured default.
        mCurrentIndex = (mDoubanAd.duration / 1000) > 0 ? (mDoubanAd.duration / 1000) : defIndex;
        // The handler must exist before onViewCreated, because loading is queued through it.
        mHandler = new MessageHandler(this);
    }

    @Override
    public void onPause() {
        mIsVisibleToUser = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        mIsVisibleToUser = true;
        super.onResume();
    }

    /**
     * Cancels queued messages before releasing views so no tick, load or poll touches them
     * afterwards, then flushes the op record and releases the manager.
     */
    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        mIsVisibleToUser = false;
        mHandler.removeCallbacksAndMessages(null);

        if (mAdContent != null) {
            if (mAdContent.getAnimation() != null) {
                mAdContent.clearAnimation();
            }
            mAdContent.setImageBitmap(null);
        }

        if (mAdSkip != null && mAdSkip.getAnimation() != null) {
            mAdSkip.clearAnimation();
        }

        if (mAdVideo != null) {
            mAdVideo.stopPlayback();
        }
        recordOnDestroy();

        DoubanAdManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Returns the inflated layout without attaching it; the fragment framework adds it to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout._ad_fragment_, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = (RelativeLayout) view.findViewById(R.id._ad_container_);
        mAdContent = (ImageView) view.findViewById(R.id._ad_image_);
        mAdVideo = (ScalableVideoView) view.findViewById(R.id._ad_video_);
        mAdMark = (TextView) view.findViewById(R.id._ad_mark_);
        mAdLogo = (ImageView) view.findViewById(R.id._ad_app_logo_);
        mAdSlogan = (TextView) view.findViewById(R.id._ad_app_slogan_);
        mAdLabel = (ImageView) view.findViewById(R.id._ad_app_label_);
        mAdInfo = (TextView) view.findViewById(R.id._ad_app_info_);
        mAdSkip = (TextView) view.findViewById(R.id._ad_skip_);
        mAdMarketLogo = (ImageView) view.findViewById(R.id._ad_market_logo_);

        updateView();
    }

    /**
     * Records the show time and the impression, and tells the listener the ad has loaded. This
     * happens before the image or video has actually been fetched.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DoubanAdManager.getInstance().updateShowAdTime(System.currentTimeMillis());
        recordOnCreate(mDoubanAd);
        L.d(TAG, "mOnShowAdListener=" + mOnShowAdListener);
        if (mOnShowAdListener != null) {
            mOnShowAdListener.onLoaded();
        }
    }

    private void recordOnCreate(DoubanAd ad) {
        // Impression reporting sends to the ad's monitor URLs and also opens an op record with the
        // show action.
        AdStatManager.getInstance().reportToMonitor(getActivity(), ad.monitorUrls);
        AdOpRecordManager.getInstance().buildAdOpRecord(ad.id, "ad_op_action_show");
    }

    private void recordOnDestroy() {
        AdOpRecordManager.getInstance().updateRecord(getActivity());
    }

    /**
     * Applies branding from the config, then wires clicks and starts content loading. Logo and
     * label ids of 0 or less leave the layout's own images.
     */
    private void updateView() {
        if (mConfig.logo > 0) {
            mAdLogo.setImageResource(mConfig.logo);
        }

        if (mConfig.label > 0) {
            mAdLabel.setImageResource(mConfig.label);
        }

        mAdSlogan.setText(mConfig.slogan);
        // setLetterSpacing is only available from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            mAdSlogan.setLetterSpacing(0.1f);
        }

        mAdInfo.setText(mConfig.version);

        // A tap anywhere on the container takes the redirect path.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRedirect();
            }
        });

        mAdSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });

        if (mMarketLogo != 0) {
            mAdMarketLogo.setVisibility(View.VISIBLE);
            mAdMarketLogo.setImageResource(mMarketLogo);
        } else {
            mAdMarketLogo.setVisibility(View.GONE);
        }

        // The ad mark is shown only when showAdMark is exactly 1.
        if (mDoubanAd.showAdMark == 1) {
            mAdMark.setVisibility(View.VISIBLE);
        } else {
            mAdMark.setVisibility(View.GONE);
        }

        loadContent();
    }

    /**
     * Loading waits for the first global layout so the container has its real width and height for
     * bitmap scaling. The listener removes itself so it runs once. A non-empty videoUrl takes
     * precedence over the image, and either load is queued 300 ms later.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadContent() {
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                Message msg;
                mHandler.removeMessages(MSG_LOAD_BITMAP);
                mHandler.removeMessages(MSG_LOAD_VIDEO);

                if (!TextUtils.isEmpty(mDoubanAd.videoUrl)) {
                    msg = mHandler.obtainMessage(MSG_LOAD_VIDEO);
                    msg.obj = mDoubanAd.videoUrl;
                    mHandler.sendMessageDelayed(msg, 300);
                } else {
                    msg = mHandler.obtainMessage(MSG_LOAD_BITMAP);
                    // Only the first content URL is used, so the list must hold at least one entry
                    // when there is no video.
                    msg.obj = mDoubanAd.contentUrls.get(0);
                    mHandler.sendMessageDelayed(msg, 300);
                }
            }
        });
    }

    /**
     * Reads the container size on the UI thread, then decodes and scales the bitmap off it through
     * TaskExecutor. Results are applied only if the fragment is still added, and a failure closes
     * the ad.
     */
    private void doLoadBitmap(final String url) {
        final int width = mContainer.getWidth();
        final int height = mContainer.getHeight();
        TaskExecutor.getInstance().execute(new Callable<Bitmap>() {

            @Override
            public Bitmap call() {
                return DoubanAdManager.getInstance().loadScaleBitmap(url, width, height);
            }

        }, new TaskExecutor.TaskCallback<Bitmap>() {

            @Override
            public void onTaskSuccess(Bitmap o, Bundle extra, Object tag) {
                if (isAdded()) {
                    setBitmap(o, width, height);
                }
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle extra) {
                if (isAdded()) {
                    onClose();
                }
            }
        }, this);
    }

    /**
     * A null cached path means the video is unavailable, and the ad closes instead of playing.
     */
    private void doLoadVideo(String videoUrl) {
        String path = DoubanAdManager.getInstance().getVideoPath(videoUrl);
        if (path == null) {
            onClose();
            return;
        }

        mAdContent.setVisibility(View.GONE);
        mAdVideo.setVisibility(View.VISIBLE);
        mAdVideo.setVideoPath(path);
        mAdVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                L.d(TAG, "video complete");
                recordPlayCompete(mDoubanAd);
            }
        });

        // The skip label shows the starting seconds right away; the countdown itself starts only
        // once the player is prepared.
        if (mDoubanAd.canSkip) {
            mAdSkip.setText(getString(R.string.ad_douban_skip, mCurrentIndex));
            mAdSkip.setVisibility(View.VISIBLE);
        } else {
            mAdSkip.setVisibility(View.GONE);
        }

        // Returning true marks the error handled after it is reported and the ad is closed.
        mAdVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.e(TAG, "video play error, what=" + what + ", extra=" + extra);
                AdStatManager.getInstance().reportAudioPlayFailed(mDoubanAd.id, mAdShowType);
                onClose();
                return true;
            }
        });

        // Playback is muted and plays once. The countdown and the midpoint poll both start here,
        // so video time counts only after preparation.
        mAdVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0 , 0);
                mp.setLooping(false);
                mAdVideo.start();
                recordPlayStart(mDoubanAd);
                autoUpdate();
                updateVideoPosition();
            }
        });
    }

    private void recordPlayStart(DoubanAd ad) {
        AdStatManager.getInstance().reportToMonitor(getActivity(), ad.videoStartMonitorUrls);
    }

    private void recordPlayMid(DoubanAd ad) {
        AdStatManager.getInstance().reportToMonitor(getActivity(), ad.videoMidMonitorUrls);
    }

    private void recordPlayCompete(DoubanAd ad) {
        AdStatManager.getInstance().reportToMonitor(getActivity(), ad.videoCompleteMonitorUrls);
    }

    /**
     * Uses CENTER when the bitmap covers the container in both dimensions, and CENTER_CROP
     * otherwise. For a 1080x1920 container, a 1080x1700 bitmap is too short, so it is scaled to
     * fill and cropped.
     */
    private void setBitmap(Bitmap bitmap, int width, int height) {
        mAdContent.setVisibility(View.VISIBLE);
        mAdVideo.setVisibility(View.GONE);

        if (bitmap != null) {
            if (bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
                mAdContent.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                mAdContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        mAdContent.setImageBitmap(null);
        mAdContent.setImageBitmap(bitmap);

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ad_fade_in_);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // For images, the countdown starts only after the fade-in finishes.
            @Override
            public void onAnimationEnd(Animation animation) {
                autoUpdate();
            }
        });
        mAdContent.setAnimation(animation);

        // The skip label fades in together with the image when skipping is allowed.
        if (mDoubanAd.canSkip) {
            mAdSkip.setText(getString(R.string.ad_douban_skip, mCurrentIndex));
            mAdSkip.setVisibility(View.VISIBLE);
            Animation skipAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.ad_fade_in_);
            mAdSkip.setAnimation(skipAnim);
        } else {
            mAdSkip.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when there is both a redirect URL and a listener. The ad closes first, and then
     * the URL is handed to the listener.
     */
    private void onClickRedirect() {
        if (!TextUtils.isEmpty(mDoubanAd.redirectUrl) && mOnShowAdListener != null) {
            onClose();
            mOnShowAdListener.onClickImage(mDoubanAd.redirectUrl);
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive, and each case rechecks
     * checkIsValid before acting.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<AdFragment> weakFragment;

        public MessageHandler(AdFragment fragment) {
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AdFragment fragment = weakFragment.get();
            if (fragment != null) {
                switch (msg.what) {

                case MSG_AUTO_CLOSE:
                    if(fragment.checkIsValid()) {
                        fragment.onClose();
                    }
                    break;

                case MSG_SKIP:
                    if(fragment.checkIsValid()) {
                        fragment.onClose();
                    }
                    break;


                case MSG_AUTO_UPDATE:
                    if(fragment.checkIsValid()) {
                        fragment.autoUpdate();
                    }
                    break;

                case MSG_LOAD_BITMAP:
                    if(fragment.checkIsValid()) {
                        fragment.doLoadBitmap((String) msg.obj);
                    }
                    break;

                case MSG_LOAD_VIDEO:
                    if(fragment.checkIsValid()) {
                        fragment.doLoadVideo((String) msg.obj);
                    }
                    break;

                case MSG_UPDATE_VIDEO_POSITION:
                    if(fragment.checkIsValid()) {
                        fragment.updateVideoPosition();
                    }
                    break;
                }
            }
        }
    }
}
