/*
 * Reacts to connectivity changes. When the device is connected over mobile data, mobile playback
 * is not allowed and audio is playing, it shows a notice and hands the current audio to the player
 * manager's mobile-network handling.
 */
package com.talderex.frodo.fangorns.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.audio.model.Audio;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)
                && NetworkUtils.isConnected(context) && NetworkUtils.isMobile(context)
                && !AudioPlayerManager.mobilePlaybackAllowed) {
            if (AudioPlayerManager.getInstance().isPlaying()) {
                Audio audio = AudioPlayerManager.getInstance().getCurrentAudio();
                // Audio played from a local file needs no network, so nothing happens for it or
                // when no audio is set.
                if (audio == null || audio.playingLocalUrl) {
                    return;
                }
                Toaster.show(AppContext.getApp(), R.string.wifi_is_unconnected,
                        AppContext.getApp());
                AudioPlayerManager.getInstance().handleMobileNetwork(audio);
            }
        }
    }
}
