package com.talderex.frodo.status.view;

import android.animation.Animator;
import android.graphics.Color;

import com.talderex.frodo.baseproject.util.PrefUtils;

/**
 * Puts translation, background and clip back on both end and cancel, so an interrupted animation
 * leaves the same state.
 */
public class StatusDetailVideoPlayer$6 implements Animator.AnimatorListener {
    final StatusDetailVideoPlayer player;

    public StatusDetailVideoPlayer$6(StatusDetailVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        player.setTranslationY(0);
        player.setBackgroundColor(Color.BLACK);
        player.setClipBounds(null);
        if (player.orientationHelper != null) {
            player.orientationHelper.updateListenerState();
        }
        // Sound is switched on regardless of the saved preference. The preference only decides
        // whether audio focus is requested.
        player.mDetailVideoView.setMute(false);
        boolean mute = PrefUtils.getBoolean2(player.getContext(), "key_video_player_mute", false);
        if (mute) {
            player.mDetailVideoView.getController().requestAudioFocus();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        player.setTranslationY(0);
        player.setBackgroundColor(Color.BLACK);
        player.setClipBounds(null);
        if (player.orientationHelper != null) {
            player.orientationHelper.updateListenerState();
        }
        player.mDetailVideoView.setMute(false);
        boolean mute = PrefUtils.getBoolean2(player.getContext(), "key_video_player_mute", false);
        if (mute) {
            player.mDetailVideoView.getController().requestAudioFocus();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
