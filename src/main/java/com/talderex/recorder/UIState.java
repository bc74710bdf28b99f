package com.talderex.recorder;

/**
 * The states of the recording screen: ready to record, recording, recorded (idle), playing the recording.
 */
public enum UIState {
    Ready,
    Recording,
    EndIdle,
    EndPlaying
}
