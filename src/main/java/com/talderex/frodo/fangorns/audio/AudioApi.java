/*
 * Prepares an HTTP request builder for a given URL, typed so that the response is read as
 * AudioMedia.
 */
package com.talderex.frodo.fangorns.audio;

import com.talderex.frodo.fangorns.audio.model.AudioMedia;
import com.talderex.frodo.network.HttpRequest;

public class AudioApi {
    public static HttpRequest.Builder buildAudioRequest(String url) {
        return new HttpRequest.Builder<AudioMedia>().method(0).url(url).type(AudioMedia.class);
    }
}
