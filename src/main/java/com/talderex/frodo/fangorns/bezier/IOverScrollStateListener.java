package com.talderex.frodo.fangorns.bezier;

/**
 * Told the over-scroll state changes: IOverScrollDecor.STATE_IDLE, STATE_DRAG_START_SIDE,
 * STATE_DRAG_END_SIDE, STATE_BOUNCE_BACK.
 */
public interface IOverScrollStateListener {

    void onOverScrollStateChange(int oldState, int newState);
}
