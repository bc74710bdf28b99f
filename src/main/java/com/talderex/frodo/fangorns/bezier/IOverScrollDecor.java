package com.talderex.frodo.fangorns.bezier;

/**
 * Lets a list be pulled past its edges; it springs back when released.
 */
public interface IOverScrollDecor {

    int STATE_IDLE = 0;
    int STATE_DRAG_START_SIDE = 1;
    int STATE_DRAG_END_SIDE = 2;
    int STATE_BOUNCE_BACK = 3;

    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);

    void setOverScrollStateListener(IOverScrollStateListener listener);

    void detach();
}
