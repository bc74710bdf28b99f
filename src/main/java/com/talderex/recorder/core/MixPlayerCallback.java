package com.talderex.recorder.core;

/**
 * Told how a playback goes: prepared, playing, its position (in seconds), stopped.
 */
public interface MixPlayerCallback {

    void onPrepared();

    void onPlay();

    void onProgress(int position);

    void onStop();
}
