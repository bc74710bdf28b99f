package com.talderex.frodo.baseproject.gallery;

/**
 * A video thumbnail from the media store: the video's id and the thumbnail file path.
 */
public class ThumbNailData {
    public String videoId;
    public String path;
}
