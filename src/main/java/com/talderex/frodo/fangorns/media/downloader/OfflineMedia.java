/*
 * Wraps a Media with the album it was saved under and its download progress. Two entries are equal
 * only when both the media id and the album id match, so one audio saved in two albums counts as
 * two entries.
 */
package com.talderex.frodo.fangorns.media.downloader;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.media.model.Media;

/**
 * A media kept for offline play: the media plus its album and download progress
 * (state 0 queued, 1 downloading, 2 paused, 3 error, 4 cancelled, -1 finished). Stored as JSON by
 * DownloaderDB.
 */
public class OfflineMedia extends Media {

    public static final int COLUMN_MODE_AUDIO = 0;
    public static final int COLUMN_MODE_VIDEO = 1;

    public String albumId;
    public int type;
    public int state;
    public int errorCode;
    public long downloadSize;
    public long totalSize;
    public long updateTime;

    public OfflineMedia() {
    }

    /**
     * Copies the playing fields of media; looping, playingLocalUrl, audioFileIsDownloaded, desc
     * and requestTime stay at their defaults, and state starts at 0, queued.
     */
    public OfflineMedia(Media media, String albumId) {
        this.id = media.id;
        this.albumId = albumId;
        this.title = media.title;
        this.sourceUrl = media.sourceUrl;
        this.mediaUrl = media.mediaUrl;
        this.source = media.source;
        this.duration = media.duration;
        this.episode = media.episode;
        this.localUrl = media.localUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OfflineMedia)) {
            return false;
        }
        OfflineMedia other = (OfflineMedia) o;
        return TextUtils.equals(id, other.id) && TextUtils.equals(albumId, other.albumId);
    }

    @Override
    public int hashCode() {
        // Hashes id alone, which keeps equal entries on equal hashes; one media in two albums
        // shares a hash but stays unequal.
        return id == null ? 0 : id.hashCode();
    }
}
