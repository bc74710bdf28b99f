package com.talderex.frodo.fangorns.media.downloader;

/**
 * How a Hunter reports its download back to DownloaderManager.
 */
interface InternalHunterCallback {

    void onStateChanged(OfflineMedia media);

    void onUpdateProgress(OfflineMedia media);

    void onAllDownloadComplete();
}
