/*
 * Decodes a QR code from a bitmap on its own thread and delivers the DecoderResult, or null when
 * nothing was decoded, to a listener on the main thread. detect copies the pixels and calls start,
 * so each instance serves one bitmap, because Java throws if a Thread is started twice.
 */
package com.talderex.frodo.utils.barcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.common.DecoderResult;

public class DetectThread extends Thread {
    public interface ProcessListener {

        void onResult(DecoderResult result);
    }

    private ProcessListener listener;

    private int width;
    private int height;
    private volatile boolean running;
    private Handler handler;
    private int[] pixels;

    public DetectThread(ProcessListener listener) {
        this.listener = listener;
        this.running = false;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Must run before the thread starts. The bitmap is copied into an ARGB int array, so decoding
     * works on that copy and not on the bitmap.
     */
    public final void detect(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        startDetection(pixels, width, height);
    }

    private void startDetection(int[] data, int width, int height) {
        this.running = false;
        this.pixels = data;
        this.width = width;
        this.height = height;
        this.start();
    }

    @Override
    public void run() {
        if (pixels == null) {
            running = false;
            return;
        }
        running = true;
        DecoderResult result = ZXingUtil.decodeQrPixels(pixels, width, height);
        running = false;
        // An interrupt during decoding drops the result without calling the listener.
        if (this.isInterrupted()) {
            return;
        }
        if (listener != null) {
            final DecoderResult result1 = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result1);
                }
            });
        }
    }

}
