/*
 * Pauses streamed playback and shows a notice when a connectivity change leaves the device
 * connected over mobile data. Nothing happens when AudioPlayerManager.sSkipWifiWarning is set, and
 * audio played from a local file keeps going. Each check reads the player's state at the moment
 * the broadcast arrives.
 */
package com.talderex.frodo.fangorns.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // pause online playback when the connection is no longer on wifi
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)
                && NetworkUtils.isNetworkConnected(context) && NetworkUtils.isMobileConnected(context)
                && !AudioPlayerManager.sSkipWifiWarning) {
            // Only a player that is currently playing is touched.
            if (AudioPlayerManager.getInstance().isPlaying()) {
                Media media = AudioPlayerManager.getInstance().getCurrentAudio();
                // playingLocalUrl marks audio played from a local file, which needs no network, so
                // it is not paused.
                if (media != null && !media.playingLocalUrl) {
                    Toaster.showAltTextRes(AppContext.getApplication(),
                            R.string.wifi_is_unconnected, AppContext.getApplication());
                    AudioPlayerManager.getInstance().doPause(media);
                }
            }
        }
    }

}
