// Stand-in for LargeImageView (not served): the load callbacks (names as the app's callers use
// them): a() loaded, a(blockCount, allBlockCount) progress, a(Exception) failed.
package com.shizhefei.view.largeimage;

public class BlockImageLoader {
    public interface OnImageLoadListener {
        void a();

        void a(int blockCount, int allBlockCount);

        void a(Exception e);
    }
}
