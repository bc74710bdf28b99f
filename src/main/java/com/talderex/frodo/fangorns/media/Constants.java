/*
 * Names the fields that carry album, audio and media ids and the track type in each audio tracking
 * event.
 */
package com.talderex.frodo.fangorns.media;

/**
 * Keys of the audio tracking events.
 */
public class Constants {
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_AUDIO_ID = "audio_id";
    public static final String KEY_MEDIA_ID = "media_id";
    public static final String KEY_TRACK_TYPE = "type";
}
