/*
 * Launches the recording screen. It packs the caller name, lyric and beat into intent extras under
 * the keys RecordingActivity reads, and uses a bottom slide-in entry animation.
 */
package com.talderex.recorder;

import android.app.Activity;
import android.content.Intent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.talderex.recorder.app.RecordingActivity;
import com.talderex.recorder.model.AudioBeat;
import com.talderex.recorder.model.AudioLyric;

public class HipHopRecorder {

    public static boolean recording = false;

    /** Logs what the recorder does. */
    public static boolean DEBUG = false;

    /**
     * 启动录音
     */
    public static void startRecording(Activity activity, String activityName, AudioLyric lyric, AudioBeat beat, int color) {
        Intent intent = new Intent(activity, RecordingActivity.class);
        intent.putExtra("HipHopRecorder.activityName", activityName);
        intent.putExtra("HipHopRecorder.audioLyric", lyric);
        intent.putExtra("HipHopRecorder.audioBeat", beat);

        int activityInAnim = R.anim.recorder_bottom_slide_in;
        int activityOutAnim = 0;
        ActivityOptionsCompat.makeCustomAnimation(activity, activityInAnim, activityOutAnim);
        // Request code 1000 sends the recording result back to the calling activity's
        // onActivityResult.
        ActivityCompat.startActivityForResult(activity, intent, 1000, null);
        // Called right after the launch, this overrides the default transition with a slide-in for
        // the new screen and a fade-out for the caller.
        activity.overridePendingTransition(R.anim.recorder_bottom_slide_in, R.anim.recorder_fade_out);
    }
}
