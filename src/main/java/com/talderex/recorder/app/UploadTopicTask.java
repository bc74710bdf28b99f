package com.talderex.recorder.app;

import com.talderex.recorder.model.AudioInfo;
import com.talderex.recorder.model.AudioTopic;
import com.talderex.recorder.net.AudioApi;
import com.mcxiaoke.next.task.TaskCallable;

import java.io.File;

/**
 * Posts a recording to an activity: uploads the audio file, then creates the topic with the
 * uploaded media, the beat and the lyric.
 */
public class UploadTopicTask extends TaskCallable<AudioTopic> {

    private final String activityName;
    private final File file;
    private final String beatId;
    private final String songId;

    public UploadTopicTask(String activityName, File file, String beatId, String songId) {
        this.activityName = activityName;
        this.file = file;
        this.beatId = beatId;
        this.songId = songId;
    }

    @Override
    public AudioTopic call() throws Exception {
        AudioInfo info = AudioApi.uploadAudio(file).executeSync();
        return AudioApi.createTopic(activityName, info.id, beatId, songId).executeSync();
    }
}
