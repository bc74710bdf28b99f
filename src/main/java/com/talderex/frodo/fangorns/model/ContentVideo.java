/*
 * Plain holder tying a video's id, uri, title and VideoInfo to its author, with flags for short
 * and ad videos, an ad id, a played-in-feed flag and the FeedAdVideo. It is neither Parcelable nor
 * annotated for JSON.
 */
package com.talderex.frodo.fangorns.model;

import com.talderex.frodo.baseproject.ad.FeedAdVideo;
import com.talderex.frodo.baseproject.status.VideoInfo;

public class ContentVideo {

    public String id;
    public String uri;
    public String title;
    public VideoInfo videoInfo;
    public User author;
    public boolean isShortVideo;
    public boolean isAdVideo;
    public String adId;
    public boolean feedVideoPlayed;
    public FeedAdVideo feedAdVideo;
}
