package com.talderex.frodo.baseproject.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Implemented by a ShareCardView container child; ShareCardView forwards scrolls to it and draws
 * it into the share bitmap.
 */
public interface WebScreenShotInterface {

    /**
     * 网页滚动回调
     * @param webTop 滚动后的偏移
     * @param oldTop 滚动前的偏移
     */
    void onWebScrolled(int webTop, int oldTop);

    int getWebTop();

    /**
     * 在canvas上绘制
     * @param c 画布
     * @throws InterruptedException 当绘制意外中断时抛出
     */
    void drawOnCanvas(Canvas c) throws InterruptedException;

    /**
     * ShareCardView treats capture as ready only once this returns true.
     */
    boolean isContentReady();

    /**
     * @return 返回占位图
     */
    Bitmap getPlaceHolderBitmap();

    /**
     * @return 返回网页在真实绘制区域中的偏移
     */
    int getParentTop();

}
