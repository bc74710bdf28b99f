package com.talderex.recorder;

/**
 * Holds the state of the recording screen (Ready at first).
 */
public class StateManager {

    private static UIState state = UIState.Ready;

    public static UIState getState() {
        return state;
    }

    public static void setState(UIState newState) {
        if (newState != null) {
            state = newState;
        }
    }
}
