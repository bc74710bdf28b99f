/*
 * Touch listener for SkynetActiveFragment that returns false for every event.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.MotionEvent;
import android.view.View;

class SkynetActiveTouchListener implements View.OnTouchListener {
    final SkynetActiveFragment fragment;

    SkynetActiveTouchListener(SkynetActiveFragment skynetActiveFragment) {
        this.fragment = skynetActiveFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own touch handling and click
        // listeners still run.
        return false;
    }
}
