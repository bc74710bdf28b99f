/*
 * Blurs a bitmap with a stack blur, which approximates a Gaussian by using triangular weights over
 * a 2r+1 window. It runs two passes over a copied pixel array. A horizontal pass writes the
 * blurred rows into separate red, green and blue arrays, and a vertical pass over those arrays
 * writes the final colors back, keeping each pixel's original alpha. Each pass slides a running
 * weighted sum along the line instead of summing the whole window again.
 */
package com.talderex.frodo.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 *
 * 用于给图片做模糊处理，实现利用快速高斯模糊
 */
public class Blur {

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        return blurBitmap(source, radius);
    }

    private static Bitmap blurBitmap(final Bitmap bitmap, int r) {
        // A non-positive radius returns the very same bitmap, not a copy.
        if (r <= 0) {
            return bitmap;
        }
        Bitmap blurBitmap;
        try {
            // A mutable ARGB_8888 copy is needed so setPixels can write into it while the source
            // stays unchanged.
            blurBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            try {
                int w = blurBitmap.getWidth();
                int h = blurBitmap.getHeight();

                int[] pix = new int[w * h];
                blurBitmap.getPixels(pix, 0, w, 0, 0, w, h);

                int wm = w - 1;
                int hm = h - 1;
                int wh = w * h;
                // Window width: r = 2 gives 5 taps.
                int div = r + r + 1;

                int r1[] = new int[wh];
                int g1[] = new int[wh];
                int b1[] = new int[wh];
                int rsum, gsum, bsum, x, y, i, p, yp, yi, yw;
                int vmin[] = new int[Math.max(w, h)];

                // divsum is (r + 1)^2, the sum of the triangular weights: r = 2 gives weights 1,
                // 2, 3, 2, 1, which total 9 = 3^2.
                int divsum = (div + 1) >> 1;
                divsum *= divsum;
                // Lookup table mapping a weighted channel sum to its average, dv[i] = i / divsum.
                // The largest sum is 255 * divsum, which stays below the 256 * divsum entries.
                int dv[] = new int[256 * divsum];
                for (i = 0; i < 256 * divsum; i++) {
                    dv[i] = (i / divsum);
                }

                yw = yi = 0;

                // Ring buffer holding the RGB of the div pixels currently in the window;
                // stackpointer marks the centre slot.
                int[][] stack = new int[div][3];
                int stackpointer;
                int stackstart;
                int[] sir;
                int rbs;
                int r1plus = r + 1;
                int rin, gin, bin, rout, gout, bout;

                for (y = 0; y < h; y++) {
                    rin = gin = bin = rout = gout = bout = 0;
                    rsum = gsum = bsum = 0;
                    // Fills the window for the row's first pixel, clamping offsets below 0 or past
                    // wm to the edge pixel. Each weight is r + 1 - |i|: with r = 2, i = -2 gets 1
                    // and i = 0 gets 3.
                    for (i = -r; i <= r; i++) {
                        p = pix[yi + Math.min(wm, Math.max(i, 0))];

                        sir = stack[i + r];
                        sir[0] = (p & 0xff0000) >> 16;
                        sir[1] = (p & 0x00ff00) >> 8;
                        sir[2] = (p & 0x0000ff);

                        rbs = r1plus - Math.abs(i);
                        rsum += sir[0] * rbs;
                        gsum += sir[1] * rbs;
                        bsum += sir[2] * rbs;

                        // rin sums the pixels right of centre, which will gain weight as the
                        // window moves; rout sums the centre and left pixels, which will lose
                        // weight.
                        if (i > 0) {
                            rin += sir[0];
                            gin += sir[1];
                            bin += sir[2];
                        } else {
                            rout += sir[0];
                            gout += sir[1];
                            bout += sir[2];
                        }
                    }

                    stackpointer = r;

                    // Each step writes the average, then slides the window by one. Subtracting
                    // rout lowers every left-side weight by one, the oldest slot is dropped, the
                    // pixel r + 1 ahead (clamped) is read into that slot, and adding rin raises
                    // the right-side weights. The new centre then moves from rin to rout.
                    for (x = 0; x < w; x++) {
                        r1[yi] = dv[rsum];
                        g1[yi] = dv[gsum];
                        b1[yi] = dv[bsum];

                        rsum -= rout;
                        gsum -= gout;
                        bsum -= bout;

                        // Adding div before the modulo keeps the index non-negative; it points at
                        // the leftmost, oldest slot.
                        stackstart = stackpointer - r + div;
                        sir = stack[stackstart % div];

                        rout -= sir[0];
                        gout -= sir[1];
                        bout -= sir[2];

                        // The clamped look-ahead column is the same for every row, so it is
                        // computed once during row 0 and reused.
                        if (y == 0) {
                            vmin[x] = Math.min(x + r + 1, wm);
                        }
                        p = pix[yw + vmin[x]];

                        sir[0] = (p & 0xff0000) >> 16;
                        sir[1] = (p & 0x00ff00) >> 8;
                        sir[2] = (p & 0x0000ff);

                        rin += sir[0];
                        gin += sir[1];
                        bin += sir[2];

                        rsum += rin;
                        gsum += gin;
                        bsum += bin;

                        stackpointer = (stackpointer + 1) % div;
                        sir = stack[(stackpointer) % div];

                        rout += sir[0];
                        gout += sir[1];
                        bout += sir[2];

                        rin -= sir[0];
                        gin -= sir[1];
                        bin -= sir[2];
                        yi++;
                    }
                    yw += w;
                }

                // Vertical pass: the same sliding sum runs down each column of the horizontal
                // results.
                for (x = 0; x < w; x++) {
                    rin = gin = bin = rout = gout = bout = 0;
                    rsum = gsum = bsum = 0;
                    // yp starts r rows above the image; Math.max(0, yp) clamps those taps to row
                    // 0.
                    yp = -r * w;

                    for (i = -r; i <= r; i++) {
                        yi = Math.max(0, yp) + x;
                        sir = stack[i + r];
                        sir[0] = r1[yi];
                        sir[1] = g1[yi];
                        sir[2] = b1[yi];

                        rbs = r1plus - Math.abs(i);

                        rsum += r1[yi] * rbs;
                        gsum += g1[yi] * rbs;
                        bsum += b1[yi] * rbs;

                        if (i > 0) {
                            rin += sir[0];
                            gin += sir[1];
                            bin += sir[2];
                        } else {
                            rout += sir[0];
                            gout += sir[1];
                            bout += sir[2];
                        }

                        // yp stops advancing at the last row, so taps past the bottom repeat row
                        // hm. Example: h = 2 and r = 3 move yp to row 1 at i = 0, then hold it
                        // there for i = 1 to 3.
                        if (i < hm) {
                            yp += w;
                        }
                    }

                    yi = x;
                    stackpointer = r;
                    for (y = 0; y < h; y++) {
                        // The alpha byte is taken from the original pixel; only RGB come from the
                        // blur.
                        pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                        rsum -= rout;
                        gsum -= gout;
                        bsum -= bout;

                        stackstart = stackpointer - r + div;
                        sir = stack[stackstart % div];

                        rout -= sir[0];
                        gout -= sir[1];
                        bout -= sir[2];

                        if (x == 0) {
                            // Holds the pixel offset of the clamped row y + r + 1, computed in
                            // column 0 and reused for the other columns.
                            vmin[y] = Math.min(y + r1plus, hm) * w;
                        }
                        p = x + vmin[y];

                        sir[0] = r1[p];
                        sir[1] = g1[p];
                        sir[2] = b1[p];

                        rin += sir[0];
                        gin += sir[1];
                        bin += sir[2];

                        rsum += rin;
                        gsum += gin;
                        bsum += bin;

                        stackpointer = (stackpointer + 1) % div;
                        sir = stack[stackpointer];

                        rout += sir[0];
                        gout += sir[1];
                        bout += sir[2];

                        rin -= sir[0];
                        gin -= sir[1];
                        bin -= sir[2];

                        yi += w;
                    }
                }

                // The blurred pixels reach the copy only here, at the very end.
                blurBitmap.setPixels(pix, 0, w, 0, 0, w, h);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        return blurBitmap;
    }
}
