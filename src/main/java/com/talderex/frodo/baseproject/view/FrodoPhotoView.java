/*
 * A PhotoView whose onDraw catches any Throwable from the superclass and reports it through
 * Bugly's CrashReport as a caught exception, so a drawing failure does not crash the app.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;
import com.tencent.bugly.crashreport.CrashReport;

public class FrodoPhotoView extends PhotoView {

    public FrodoPhotoView(Context context) {
        super(context);
    }

    public FrodoPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

}
