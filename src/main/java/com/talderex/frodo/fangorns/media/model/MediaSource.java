package com.talderex.frodo.fangorns.media.model;

/**
 * The playable address that a media's source url resolves to.
 */
public class MediaSource {
    public String url;
}
