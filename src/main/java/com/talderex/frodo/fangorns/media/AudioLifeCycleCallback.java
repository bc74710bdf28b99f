/*
 * Reacts to the app's foreground and background transitions on behalf of the player service held
 * by AudioPlayerManager. Coming back to the foreground removes the service's foreground
 * notification. Leaving while audio plays or prepares refreshes it through updateNotification.
 * Each step does nothing while mService is null.
 */
package com.talderex.frodo.fangorns.media;

import android.app.Activity;

import com.talderex.frodo.baseproject.util.FrodoActiveManager;

public class AudioLifeCycleCallback implements FrodoActiveManager.LifeCycleCallback {
    @Override
    public final void onEnterFromBackground() {

    }

    @Override
    public final void onBeforeEnterFromBackground(Activity enterFromActivity) {
        AudioPlayerManager playerManager = AudioPlayerManager.getInstance();
        if (playerManager.mService != null) {
            playerManager.mService.stopForeground(true);
        }
    }

    @Override
    public final void onBackground(Activity to) {
        if (AudioPlayerManager.getInstance().isPlaying() || AudioPlayerManager.getInstance().isPreparing()) {
            AudioPlayerManager playerManager = AudioPlayerManager.getInstance();
            if (playerManager.mService != null) {
                playerManager.mService.updateNotification();
            }
        }
    }
}
