/*
 * Click handler that asks the video view's controller, when one is set, to open feedback with the
 * view's context.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {

    final FrodoVideoView view;

    FeedbackClickListener(FrodoVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.controller != null) {
            view.controller.openFeedback(view.getContext());
        }
    }

}
