/*
 * Click handler for the player guide: it hides the guide, starts playback and records in
 * preferences that the guide has been shown.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.view.View;

import com.talderex.frodo.baseproject.util.PrefUtils;

class GuideClickListener implements View.OnClickListener {

    final FrodoVideoView view;

    GuideClickListener(FrodoVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.hideGuide();
        view.play();
        PrefUtils.setVideoPlayerGuideShown(view.getContext(), true);
    }

}
