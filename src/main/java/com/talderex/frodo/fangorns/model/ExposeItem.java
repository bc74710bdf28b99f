package com.talderex.frodo.fangorns.model;

/**
 * The exposure record of a list item: when it came on screen (0 = not timed), how long it has
 * been seen, and whether it was counted as exposed and reported.
 */
public class ExposeItem {
    public boolean exposed;
    public long enterTime;
    public long exposedDuration;
    public long duration;
    public boolean hasUpload;
}
