/*
 * Hands out Paint objects from a static stack pool, and sets an activity's status bar color.
 */
package com.talderex.frodo.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Window;

import java.util.Stack;

public class PaintUtils {

    private static Stack<Paint> paintPool = new Stack<>();

    public static Paint obtainPaint(){
        Paint paint;
        // Stack.pop throws EmptyStackException on an empty pool, and the catch turns that into a
        // new Paint; a pooled Paint comes back with whatever state it holds, and these settings
        // are not applied to it again.
        try {
            paint = paintPool.pop();
        } catch (Exception e){
            paint = new Paint();

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setAntiAlias(true);
            paint.setSubpixelText(true);
            try {
                // setHinting may not exist on older platforms; the NoSuchMethodError is ignored
                // and hinting keeps its default.
                paint.setHinting(Paint.HINTING_ON);
            } catch (NoSuchMethodError ignore) {

            }
        }

        return paint;
    }

    /**
     * 有透明度时根据背景色改变状态
     */
    @TargetApi(21)
    public static void setStatusBarColor3(Activity context, int color, int tint) {
        if (context == null) { return; }

        if (BuildUtils.supportsDirectStatusBarColor()) {
            Window window = context.getWindow();
            window.setStatusBarColor(color);
        }else if(BuildUtils.supportsStatusBarColor()) {
            // blend the color with the tint channel by channel
            Window window = context.getWindow();
            // Each channel is color times tint divided by 255, e.g. red 200 with tint red 128
            // gives 25600 / 255 = 100.
            window.setStatusBarColor(Color.argb(Color.alpha(color)*Color.alpha(tint)/255,Color.red(color)*Color.red(tint)/255,Color.green(color)*Color.green(tint)/255,Color.blue(color)*Color.blue(tint)/255));
        }
    }
}
