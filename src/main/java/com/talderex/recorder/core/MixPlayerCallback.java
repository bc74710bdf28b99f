package com.talderex.recorder.core;

/**
 * Told how the playback of a recording goes: prepared, started, its position (in seconds), ended.
 */
public interface MixPlayerCallback {

    void onPlayPrepared();

    void onPlayStart();

    void onPlayUpdate(int progress);

    void onPlayEnd();
}
