// Stand-in for VideoCompressor (com.github.fishwjy:VideoCompressor, a JitPack-only name, not
// served): the compress sizes and the handle of a running compression. Names as the app's
// callers use them.
package com.vincent.videocompressor;

public class VideoController {

    public enum VideoSize {
        VIDEO_360P, VIDEO_480P, VIDEO_720P
    }

    /** A running compression; setting cancelled stops it. */
    public static class CompressController {
        public volatile boolean cancelled;
    }
}
