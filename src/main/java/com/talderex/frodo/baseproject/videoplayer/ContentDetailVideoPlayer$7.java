package com.talderex.frodo.baseproject.videoplayer;

import android.animation.Animator;

import com.talderex.frodo.baseproject.util.PrefUtils;

/**
 * End and cancel do the same reset: translation, background and clip, then the orientation
 * listener state and unmuting. Audio focus is requested only when the stored mute preference is
 * true.
 */
class ContentDetailVideoPlayer$7 implements Animator.AnimatorListener {

    final ContentDetailVideoPlayer player;


    ContentDetailVideoPlayer$7(ContentDetailVideoPlayer videoplayer) {

        super();
        player = videoplayer;
    }

    public void onAnimationCancel(Animator animator) {
        player.setTranslationY(0F);
        player.setBackgroundColor(-16777216);
        player.setClipBounds(null);
        if(player.orientationHelper != null) {
            player.orientationHelper.updateListenerState();
        }
        player.mDetailVideoView.setMute(false);
        if(PrefUtils.getBoolean2(player.getContext(), "key_video_player_mute", false)) {
            player.mDetailVideoView.getController().requestAudioFocus();
        }
    }

    public void onAnimationEnd(Animator animator) {
        player.setTranslationY(0F);
        player.setBackgroundColor(-16777216);
        player.setClipBounds(null);
        if(player.orientationHelper != null) {
            player.orientationHelper.updateListenerState();
        }
        player.mDetailVideoView.setMute(false);
        if(PrefUtils.getBoolean2(player.getContext(), "key_video_player_mute", false)) {
            player.mDetailVideoView.getController().requestAudioFocus();
        }
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
