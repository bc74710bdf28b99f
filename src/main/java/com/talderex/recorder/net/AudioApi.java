/*
 * Builds the two HTTP requests the recorder needs. One uploads an audio file and parses the
 * response as an AudioInfo. The other creates a topic from uploaded media, a tag and a lyric, and
 * parses the response as an AudioTopic.
 */
package com.talderex.recorder.net;

import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Utils;
import com.talderex.recorder.model.AudioInfo;
import com.talderex.recorder.model.AudioTopic;

import java.io.File;
import java.util.Locale;

public class AudioApi {
    public static HttpRequest<AudioTopic> createTopic(String urlName, String mediaId, String tagId, String lyricId) {
        // urlName appears twice: in the path through %s and as the url_name parameter, so urlName
        // "abc" gives the path olivia/subject_activity/abc/create_topic.
        String url = Utils.buildApiUrl(true, String.format(Locale.getDefault(), "olivia/subject_activity/%s/create_topic", urlName));
        HttpRequest.Builder<AudioTopic> builder = new HttpRequest.Builder<>();
        builder.url(url)
                .param("url_name", urlName)
                .param("media_id", mediaId)
                .param("tag_id", tagId)
                .param("lyric_id", lyricId)
                .responseType(AudioTopic.class);
        return builder.build();
    }

    public static HttpRequest<AudioInfo> uploadAudio(File file) {
        String url = Utils.buildApiUrl(true, "elanor/audio/upload");
        HttpRequest.Builder<AudioInfo> builder = new HttpRequest.Builder<>();
        builder.url(url);
        // Sends the file under the part name audio with a generic binary content type, keeping the
        // file's own name.
        builder.file("audio", file, "application/octet-stream", file.getName());
        return builder.responseType(AudioInfo.class).build();
    }
}
