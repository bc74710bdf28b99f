/*
 * Plays a short beep from a raw resource through one prepared MediaPlayer on the music stream,
 * only when the ringer mode was normal at the last initialize. The player is created up front,
 * rewound after each play, rebuilt after a recoverable error, and released by close; once
 * released, playBeep does nothing.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.LogUtils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 生成beep音
 */
public class BeepManager implements
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = BeepManager.class.getSimpleName();

    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean beepEnabled;

    public BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        initialize();
    }

    private synchronized void initialize() {
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Ringer mode is sampled only here, so switching to silent later does not stop beeps until
        // initialize runs again.
        beepEnabled = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (beepEnabled && mediaPlayer == null) {
            // use the music stream
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = createMediaPlayer(activity);
        }
    }

    public synchronized void playBeep() {
        if (beepEnabled && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private MediaPlayer createMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            Resources resources = context.getResources();
            AssetFileDescriptor file = resources.openRawResourceFd(R.raw.beep);
            try {
                // The raw resource sits inside the APK, so the descriptor's offset and length
                // select the beep's bytes; the finally closes the descriptor whether or not
                // setDataSource succeeds.
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                    file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            final float volume = 0.10f;
            mediaPlayer.setVolume(volume, volume);
            // Prepared synchronously so playBeep can start without waiting.
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            LogUtils.errorWithException(TAG, ioe);
            mediaPlayer.release();
            return null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds so the next playBeep replays from the beginning.
        mp.seekTo(0);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish();
        } else {
            mp.release();
            mediaPlayer = null;
            initialize();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
