/*
 * Runnable whose only job is to hide the given video view's guide overlay with its fade-out.
 */
package com.talderex.frodo.baseproject.videoplayer;

class HideGuideRunnable implements Runnable {

    final FrodoVideoView view;

    HideGuideRunnable(FrodoVideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hideGuide();
    }

}
