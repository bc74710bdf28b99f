package com.talderex.videouploader.uploader.listener;

/**
 * Called once when an upload ends: whether it completed, and the error message when it didn't.
 */
public interface UpCompleteListener {

    void onComplete(boolean isComplete, String result);
}
