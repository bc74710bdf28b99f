package com.talderex.frodo.baseproject.status;

/**
 * A video found in a list that may be played in place: its row position, the row's uri, the
 * video, where to resume (progress, in ms) and where the player sits (offsetY).
 */
public class PlayVideoInfo {
    public String uri;
    public VideoInfo videoInfo;
    public String videoId;
    public int position = -1;
    public int offsetY;
    public long progress;
}
