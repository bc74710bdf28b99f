package com.talderex.recorder.core;

/**
 * Called by ProgressHandler on every tick (every 250 ms) while playing or recording.
 */
public interface ProgressCallback {

    void onProgress();
}
