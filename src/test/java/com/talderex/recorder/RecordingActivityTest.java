/*
 * Robolectric tests of the recording screen. One starts it the way HipHopRecorder.startRecording
 * does from a host activity, grants RECORD_AUDIO, and checks the toolbar title, the ready label
 * and the StateManager state. One starts it without the permission and expects it to finish. One
 * grants the permission and drives it through pause and stop, passing if nothing throws. Before
 * each test the image loader is set up with a new OkHttpClient.
 */
package com.talderex.recorder;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.recorder.app.RecordingActivity;
import com.talderex.recorder.model.AudioLyric;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordingActivityTest {

    @Before
    public void setUp() {
        // what the app's start does (MovieApplication is not built yet)
        ImageLoaderManager.init(RuntimeEnvironment.getApplication(), new OkHttpClient());
    }

    @Test
    public void opensReadyToRecordWithTheLyricTitle() {
        Activity host = BaseScreens.host();
        AudioLyric lyric = new AudioLyric();
        lyric.id = "1";
        lyric.fullTitle = "A lyric";
        // The trailing null and 0 are passed as they are; Robolectric captures the started intent
        // instead of launching it, so the intent can be reused to build the activity.
        HipHopRecorder.startRecording(host, "hiphop", lyric, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The captured intent's component must name RecordingActivity.
        assertEquals(RecordingActivity.class.getName(), intent.getComponent().getClassName());

        // The permission is granted after the intent is captured and before the activity is built,
        // so the screen already has it when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();

        assertEquals("A lyric", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        TextView info = (TextView) activity.findViewById(R.id.infoLabel);
        assertNotNull(info);
        assertEquals(activity.getString(R.string.recorder_status_ready), info.getText().toString());
        // StateManager is read through a static call, with no reference to this activity.
        assertEquals(UIState.Ready, StateManager.getState());
    }

    @Test
    public void closesWithoutTheAudioPermission() {
        // The intent carries only the activity name extra, and no permission is granted, so the
        // screen is built without RECORD_AUDIO.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class)
                .putExtra("HipHopRecorder.activityName", "hiphop");
        assertTrue(Robolectric.buildActivity(RecordingActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void stopsWhenSentToTheBackground() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class)
                .putExtra("HipHopRecorder.activityName", "hiphop");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // There is no assertion: the test passes if pausing and stopping the activity throw
        // nothing.
        Robolectric.buildActivity(RecordingActivity.class, intent).setup().pause().stop();
    }
}
