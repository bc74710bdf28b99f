/*
 * A single-thread pool whose worker runs at background priority and can be held between tasks.
 * pause() sets a flag under pauseLock, and beforeExecute checks it before each task, so the next
 * queued task blocks until resume() clears the flag and signals. A task already running is not
 * stopped by pause.
 */
package com.talderex.frodo.fangorns.media.downloader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs downloads one at a time in submission order on a background thread. While paused, queued
 * downloads wait until resume().
 */
class DownloadExecutorService extends ThreadPoolExecutor {

    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition unpaused = pauseLock.newCondition();
    private boolean paused;

    public DownloadExecutorService() {
        // With one core and one maximum thread and an unbounded queue, tasks run one at a time in
        // submission order.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new DownloadFactory());
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        pauseLock.lock();
        try {
            // The loop checks the flag again after every wakeup, because await can return without
            // a signal.
            while (paused) {
                unpaused.await();
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait restores the thread's interrupt flag, and the task then
            // runs while still paused.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    public void pause() {
        pauseLock.lock();
        try {
            paused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            paused = false;
            unpaused.signalAll();
        } finally {
            pauseLock.unlock();
        }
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
            // This is set inside run because the single-argument setThreadPriority changes the
            // calling thread, which here is the new worker.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
