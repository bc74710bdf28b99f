package com.talderex.frodo.fangorns.media.downloader;

import java.util.List;

/**
 * Told by DownloaderManager about the state and progress of each download.
 */
public interface DownloadCallback {

    void onStateChanged(OfflineMedia media);

    void onUpdateProgress(OfflineMedia media);

    void onMediasPaused(List<OfflineMedia> medias);

    void onMediasResumed(List<OfflineMedia> medias);
}
