package com.talderex.frodo.baseproject.status;

import java.util.List;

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
    /** Set for a video ad, with the ad's monitor urls and whether it offers a download. */
    public boolean isAd;
    public List<String> monitorUrls;
    public List<String> videoMonitorUrls;
    public boolean canDownload;
}
