/*
 * Drives the barcode scanner by passing decoded results straight to handleResult, while the
 * LocalApi rule answers the ISBN lookups. setUp silences the ringer and grants camera permission.
 * It then starts the scanner through start2 from a host activity and builds it from the intent
 * that call started. A known ISBN should start the book's link and finish the scanner; an unknown
 * one should start nothing and leave it open.
 */
package com.talderex.frodo.search.activity;

import com.talderex.frodo.baseproject.BaseScreens;
import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code scanner: a scanned ISBN is looked up at the API and opens its book; a scanned app link
 * opens at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();
    private CaptureActivity scanner;

    @Before
    public void setUp() throws Exception {
        // a silent phone: the scanner does not beep (its sound player cannot load on this JVM)
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Granted before the scanner is built, so setup runs with the camera permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = BaseScreens.host();
        CaptureActivity.start2(host);
        // Building from the intent start2 recorded means the scanner is launched exactly as that
        // call asks.
        scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void scannedIsbnOpensItsBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        scanner.handleResult(new Result("9780306406157", null, null, BarcodeFormat.EAN_13));
        // The lookup answers off the main thread, so the test polls until a started activity is
        // recorded before reading it; the expected link names book 301.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent book = shadowOf(app).getNextStartedActivity();
        assertEquals("douban://talderex.com/book/301", book.getDataString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannedUnknownIsbnKeepsScanning() throws Exception {
        scanner.handleResult(new Result("9780000000002", null, null, BarcodeFormat.EAN_13));
        // the API answers 404 in a moment
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!scanner.isFinishing());
    }
}
