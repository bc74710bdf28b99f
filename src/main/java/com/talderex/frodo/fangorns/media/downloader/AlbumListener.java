package com.talderex.frodo.fangorns.media.downloader;

/**
 * Told by DownloaderManager when offline albums are added or removed and when their progress or size changes.
 */
public interface AlbumListener {

    void onAlbumAdded(boolean success, OfflineAlbum album);

    void onAlbumProgressUpdate(String albumId, int completeCount, long size, boolean delete);

    void onAlbumSizeChanged(String albumId, int totalCount, boolean remove);

    void onAlbumRemove(boolean success, String albumId);
}
