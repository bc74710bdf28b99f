/*
 * Runs download tasks one at a time in submission order, with a single worker thread taking them
 * from an unbounded queue. The worker lowers its own priority to background before it takes any
 * task.
 */
package com.talderex.frodo.fangorns.audio.downloader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class DownloadExecutorService extends ThreadPoolExecutor {

    public DownloadExecutorService() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new DownloadFactory());
    }

    private static class DownloadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            return new DownloadThread(runnable);
        }
    }

    private static class DownloadThread extends Thread {
        public DownloadThread(Runnable runnable) {
            super(runnable);
        }

        @Override
        public void run() {
            // Set inside run so it applies to the pool thread itself and not to the thread that
            // created it.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
