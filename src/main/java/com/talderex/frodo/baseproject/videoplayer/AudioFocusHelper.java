/*
 * Tracks audio focus for one FrodoVideoView and pauses or restarts it as the system takes focus
 * away or gives it back. requestFocus skips the system call while focus is already held. A denied
 * request sets focusDenied, so a later gain starts playback. abandonFocus resets the state to
 * loss, so the next request goes to the system again.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    protected AudioManager audioManager;
    protected FrodoVideoView videoView;
    protected boolean focusDenied = false;
    protected boolean pausedByFocus = false;
    protected int focusState = AudioManager.AUDIOFOCUS_NONE;

    public AudioFocusHelper(AudioManager manager, FrodoVideoView view) {
        audioManager = manager;
        videoView = view;
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        // Repeated reports of the same state are ignored.
        if (this.focusState == focusState) {
            return;
        }
        this.focusState = focusState;
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (videoView.mVideoView.isPlaying() && !videoView.isMuted()) {
                    pausedByFocus = true;
                    // A full loss pauses and also abandons focus. The transient cases below pause
                    // but keep the registration. Muted playback is never paused for focus.
                    videoView.pause(false, true);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                // Only playback that was paused for focus, or that was blocked by a denied
                // request, is started again.
                if (focusDenied || pausedByFocus) {
                    videoView.play();
                    focusDenied = false;
                    pausedByFocus = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (videoView.mVideoView.isPlaying() && !videoView.isMuted()) {
                    pausedByFocus = true;
                    videoView.pause(false, false);
                }
                break;
        }
    }

    public final boolean requestFocus() {
        if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
            return true;
        } else if (audioManager == null) {
            return false;
        } else {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusState = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            } else {
                focusDenied = true;
                return false;
            }
        }
    }

    public final boolean abandonFocus() {
        if (audioManager == null) {
            return false;
        } else {
            focusDenied = false;
            focusState = AudioManager.AUDIOFOCUS_LOSS;
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
        }
    }
}
