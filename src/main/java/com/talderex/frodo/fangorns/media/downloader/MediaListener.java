package com.talderex.frodo.fangorns.media.downloader;

import java.util.List;

/**
 * Told by DownloaderManager when offline medias are added or removed and when all downloads are done.
 */
public interface MediaListener {

    void onMediaAdded(boolean success, int type, OfflineMedia media);

    void onMediaRemove(boolean success, String mediaId, OfflineMedia media);

    void onMediasAdded(List<OfflineMedia> medias);

    void onMediasRemoved(List<OfflineMedia> medias);

    void onAllDownloadComplete();
}
