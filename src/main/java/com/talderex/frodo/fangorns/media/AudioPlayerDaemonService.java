/*
 * IntentService whose handler never finishes, so its worker thread stays busy for as long as the
 * process runs. When the user removes the app's task while audio is playing, it stops the current
 * audio through AudioPlayerManager before the default handling runs.
 */
package com.talderex.frodo.fangorns.media;

import android.app.IntentService;
import android.content.Intent;

import com.talderex.frodo.fangorns.media.model.Media;

public class AudioPlayerDaemonService extends IntentService {

    public AudioPlayerDaemonService() {
        super(threadName);
    }

    public static final String threadName = "AudioPlayerDaemonService";

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Never returns, so the service is not stopped after handling the intent
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only printed, and the loop goes on sleeping.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (AudioPlayerManager.getInstance().isPlaying()) {
            Media media = AudioPlayerManager.getInstance().getCurrentAudio();
            AudioPlayerManager.getInstance().doStop(media);
        }
        super.onTaskRemoved(rootIntent);
    }
}
