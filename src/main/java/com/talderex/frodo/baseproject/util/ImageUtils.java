/*
 * Size helpers for image previews: isLongImage flags very tall images, and calcImageSize fits a
 * width and height to a box derived from defaultSize.
 */
package com.talderex.frodo.baseproject.util;

public class ImageUtils {

    public static boolean isLongImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }

        if (height <= width) {
            return false;
        }

        // Zero, negative or non-portrait sizes already returned false; 100 by 300 gives ratio 3.0
        // and true.
        float ratio = (float) height / width;
        return ratio >= 2.3;
    }

    public static int[] calcImageSize(int width, int height, float defaultSize) {
        int[] ret = new int[2];
        if (width > 0 && height > 0) {
            if (width > height) {
                int newWidth = (int)(defaultSize * 0.6);
                int newHeight = newWidth * height / width;
                // Integer math truncates: width 400, height 200, defaultSize 500 gives newWidth
                // 300, newHeight 150, minH 300/16*9 = 162, so the height becomes 162.
                int minH = newWidth / 16 * 9;
                if (newHeight < minH) {
                    newHeight = minH;
                }
                ret[0] = newWidth;
                ret[1] = newHeight;
            } else {
                // Portrait and square land here: width 100, height 300, defaultSize 500 gives
                // ratio 3, height 500, width 166, raised to 250.
                float ratio = (height * 1.0f / width) * 1.0f;
                int newHeight;
                if (ratio <= 1.5) {
                    newHeight = (int)(defaultSize * 2 / 3);
                } else {
                    newHeight = (int)defaultSize;
                }
                int newWidth = newHeight * width / height;
                if (newWidth < defaultSize / 2) {
                    newWidth = (int)defaultSize / 2;
                }
                ret[0] = newWidth;
                ret[1] = newHeight;
            }
        } else {
            // Unknown sizes fall back to a square of 0.6 times defaultSize.
            ret[0] = ret[1] = (int)(defaultSize * 0.6);
        }

        return ret;
    }
}
