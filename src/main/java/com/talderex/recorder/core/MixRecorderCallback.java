package com.talderex.recorder.core;

/**
 * Told how a recording goes: started, its length so far (in seconds), failed, or finished with its output.
 */
public interface MixRecorderCallback {

    void onRecordStart(MixRecorder recorder);

    void onRecordUpdate(MixRecorder recorder, long duration);

    void onRecordError(Exception e);

    void onRecordEnd(MixRecorderOutput output);
}
