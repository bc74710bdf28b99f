/*
 * Static builders for the audio module's HTTP requests; callers attach listeners and submit the
 * returned builder.
 */
package com.talderex.frodo.fangorns.media;

import com.talderex.frodo.fangorns.media.model.MediaSource;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Utils;

public class AudioApi {

    /**
     * Fetches a MediaSource from a caller-supplied full URL, unlike the multi-finish request,
     * whose URL comes from Utils.buildApiUrl.
     */
    public static HttpRequest.Builder<MediaSource> buildMediaSourceRequest(String url) {
        HttpRequest.Builder<MediaSource> builder = new HttpRequest.Builder<MediaSource>()
                .method(0)
                .url(url)
                .responseType(MediaSource.class);
        return builder;
    }

    public static HttpRequest.Builder<Void> buildMultiFinishRequest(String articledIds) {
        String url = Utils.buildApiUrl(true, String.format("niffler/articles/multi_finish"));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1)
                .url(url)
                .responseType(Void.class);
        // Callers in AudioPlayUtils pass either one article id or a comma-joined list of queued
        // ids.
        builder.header("ids", String.valueOf(articledIds));
        return builder;
    }

}
