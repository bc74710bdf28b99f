/*
 * A Handler that counts an ad down: start() clears pending messages and sends the first tick at
 * once. Each tick passes the remaining time to onAdTick and schedules the next tick 500 ms later,
 * and once the time reaches zero it calls onAdDismissed(false) instead. For video ads, start,
 * half-way and completion URLs are passed to AdStatManager. The Context is held weakly; once it is
 * collected, ticks stop rescheduling.
 */
package com.talderex.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talderex.ad.model.DoubanAd;
import com.talderex.ad.scaleablevideoview.ScalableVideoView;
import com.talderex.ad.utils.L;

import java.lang.ref.WeakReference;

/**
 * 广告倒计时与视频播放上报
 */
class AdHandler extends Handler {

    /**
     * Both the delay between ticks and the amount subtracted from duration on each tick.
     */
    private static final int TICK_COUNT = 500;          //定时间隔，单位毫秒
    private static final int MSG_TICK = 0;
    private WeakReference<Context> contextWeakReference;
    private final ScalableVideoView videoView;
    private final DoubanAd doubanAd;
    /**
     * Copied from the ad and counted down. A value of 3000 gives onAdTick calls with 3000, 2500,
     * 2000, 1500, 1000 and 500, then a dismiss on the seventh tick.
     */
    private int duration;
    /**
     * Makes sure the half-way report is sent at most once per handler.
     */
    private boolean midReported;
    private final DoubanAdListener adListener;

    public AdHandler(Context activity, ScalableVideoView videoView, DoubanAd doubanAd, DoubanAdListener adListener) {
        super();
        contextWeakReference = new WeakReference<Context>(activity);
        this.videoView = videoView;
        this.doubanAd = doubanAd;
        this.duration = this.doubanAd.duration;
        this.adListener = adListener;
    }


    /**
     * 定时器逻辑在这里实现
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_TICK) {
            if (contextWeakReference.get() != null) {
                if (!TextUtils.isEmpty(doubanAd.videoUrl)) {
                    updateVideoPosition(doubanAd);
                }

                final int leftTime = duration;
                if (leftTime > 0) {
                    if (adListener != null) {
                        adListener.onAdTick(leftTime);
                    }
                    sendEmptyMessageDelayed(MSG_TICK, TICK_COUNT);
                } else {
                    if (adListener != null) {
                        adListener.onAdDismissed(false);
                    }
                }
            }
            // Subtracted after the callback, so the first tick reports the full duration.
            duration -= TICK_COUNT;
        }
    }

    /**
     * 开启定时器
     */
    public void start() {
        // Clears queued ticks so that calling start again does not run two tick chains; duration
        // is not reset, so a restart continues from the time left.
        this.removeCallbacksAndMessages(null);
        this.sendEmptyMessage(MSG_TICK);

        if (!TextUtils.isEmpty(doubanAd.videoUrl)) {
            //上报视频播放开始
            recordPlayStart(doubanAd);
            //上报视频播放结束
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    L.d("AdView", "video complete");
                    recordPlayCompete(doubanAd);
                }
            });
        }
    }

    private void recordPlayStart(DoubanAd doubanData) {
        // If the Context has been collected, the report is dropped.
        if(contextWeakReference.get()==null){
            return;
        }
        AdStatManager.getInstance().reportToMonitor(contextWeakReference.get(), doubanData.videoStartMonitorUrls);
    }

    private void recordPlayMid(DoubanAd doubanData) {
        if(contextWeakReference.get()==null){
            return;
        }
        AdStatManager.getInstance().reportToMonitor(contextWeakReference.get(), doubanData.videoMidMonitorUrls);
    }

    private void recordPlayCompete(DoubanAd doubanData) {
        if(contextWeakReference.get()==null){
            return;
        }
        AdStatManager.getInstance().reportToMonitor(contextWeakReference.get(), doubanData.videoCompleteMonitorUrls);
    }

    private void updateVideoPosition(DoubanAd doubanData) {
        // When the video view's duration is 0 or less, the check is skipped. Otherwise position
        // 4000 of 8000 gives 0.5 and triggers the half-way report.
        int currentPlayPosition = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // This fires once, on the first tick after playback passes half the video.
        if (!midReported && duration > 0 && (float) currentPlayPosition / duration >= 0.5f) {
            midReported = true;
            recordPlayMid(doubanData);
        }
    }
}
