/*
 * Toggles the sound of the gallery adapter's player when the mute icon is tapped, stores the new
 * state in the fragment's isMuted and switches the icon between the mute and sound drawables. Each
 * click is tracked, even when no player exists.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

class SkynetActiveMuteClickListener implements View.OnClickListener {
    final SkynetActiveFragment fragment;

    SkynetActiveMuteClickListener(SkynetActiveFragment skynetActiveFragment) {
        this.fragment = skynetActiveFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.galleryAdapter.player != null) {
            SkynetActiveFragment skynetActiveFragment = this.fragment;
            // The new value is read from the player, not from the fragment's field, so the flag
            // follows the player's real state even if the two disagreed.
            skynetActiveFragment.isMuted = !skynetActiveFragment.galleryAdapter.player.isMuted();
            this.fragment.galleryAdapter.player.setMute(this.fragment.isMuted);
            if (this.fragment.isMuted) {
                this.fragment.mIcMute.setImageResource(R.drawable.ic_skynet_mute);
            } else {
                this.fragment.mIcMute.setImageResource(R.drawable.ic_skynet_sound);
            }
        }
        Tracker.trackPageView(AppContext.getApplication(), "click_skynet_event_mute");
    }
}
