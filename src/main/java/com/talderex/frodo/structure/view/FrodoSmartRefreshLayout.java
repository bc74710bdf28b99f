/*
 * A refresh layout that catches a NullPointerException thrown while its children draw and reports
 * it to Bugly instead of letting it crash the app.
 */
package com.talderex.frodo.structure.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

public class FrodoSmartRefreshLayout extends SmartRefreshLayout {
    public FrodoSmartRefreshLayout(Context context) {
        super(context);
    }

    public FrodoSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Only NullPointerException is caught; any other exception still propagates, and children
        // not yet drawn are skipped for that frame.
        try {
            super.dispatchDraw(canvas);
        } catch (NullPointerException exception) {
            // Report the draw failure instead of crashing.
            CrashReport.postCatchedException(exception);
        }
    }
}
