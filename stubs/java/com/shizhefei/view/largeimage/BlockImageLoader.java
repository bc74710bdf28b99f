// Stand-in for LargeImageView (not served): the load callbacks: onBlockImageLoadFinished() loaded,
// onLoadProgress(blockCount, allBlockCount) progress, onLoadFail(Exception) failed.
package com.shizhefei.view.largeimage;

public class BlockImageLoader {
    public interface OnImageLoadListener {
        void onBlockImageLoadFinished();

        void onLoadProgress(int blockCount, int allBlockCount);

        void onLoadFail(Exception e);
    }
}
