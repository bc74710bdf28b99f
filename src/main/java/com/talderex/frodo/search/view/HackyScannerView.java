package com.talderex.frodo.search.view;

import android.content.Context;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The scanner view of the capture screen. The activity opens the camera itself on its own thread
 * and hands it over through setupCameraPreview.
 */
public class HackyScannerView extends ZXingScannerView {

    public HackyScannerView(Context context) {
        super(context);
    }
}
