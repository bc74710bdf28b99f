package com.talderex.frodo.fangorns.template.model;

import com.talderex.frodo.baseproject.status.StatusCard;
import com.talderex.frodo.baseproject.status.VideoInfo;

/**
 * What CommonVideoView shows: the video and the status card it came with.
 */
public class CommonVideo {
    public VideoInfo videoInfo;
    public StatusCard statusCard;
}
