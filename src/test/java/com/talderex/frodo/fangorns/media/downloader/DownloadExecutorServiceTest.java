/*
 * Pauses a download executor, submits a task that counts down a latch, checks that the task does
 * not run within 300ms, then resumes the executor and checks that the task runs within two
 * seconds.
 */
package com.talderex.frodo.fangorns.media.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadExecutorServiceTest {

    @Test
    public void pausedDownloadsWaitUntilResume() throws Exception {
        DownloadExecutorService service = new DownloadExecutorService();
        final CountDownLatch ran = new CountDownLatch(1);
        service.pause();
        service.execute(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        // nothing runs while the pool is paused
        assertTrue(!ran.await(300, TimeUnit.MILLISECONDS));
        service.resume();
        // The timed await blocks only the test thread; the task runs on a pool thread, so the
        // latch can reach zero in the meantime.
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        assertEquals(0, ran.getCount());
        // shutdownNow stops the pool's threads so they do not outlive the test.
        service.shutdownNow();
    }
}
