package com.talderex.frodo.baseproject.share;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;

 class ShareDownloadService$2 implements Runnable {
    final String text;
    final boolean loading;
    final ShareDownloadService downloadService;

    ShareDownloadService$2(final ShareDownloadService downloadService, final boolean loading, final String text){
        super();
        this.downloadService = downloadService;
        this.loading = loading;
        this.text = text;
    }

    @Override
    public void run() {
        if (loading) {
            Toaster.showTextWithViews(downloadService, text, 10000, Utils.createLoadingView(downloadService), null, downloadService);
        } else {
            Toaster.showAltText(downloadService, text, downloadService);
        }
    }
}
