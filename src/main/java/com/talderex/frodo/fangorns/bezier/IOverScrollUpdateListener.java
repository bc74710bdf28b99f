package com.talderex.frodo.fangorns.bezier;

/**
 * Told the over-scroll offset while a list is pulled past its edge (negative past its end).
 */
public interface IOverScrollUpdateListener {

    void onOverScrollUpdate(float offset);
}
