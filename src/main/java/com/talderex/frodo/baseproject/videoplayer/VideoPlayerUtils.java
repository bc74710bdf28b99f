package com.talderex.frodo.baseproject.videoplayer;

import com.talderex.frodo.utils.AppContext;

import java.io.File;

/**
 * Where the video players keep their cache: a "video" folder in the app's cache directory.
 */
public class VideoPlayerUtils {

    public static File getVideoCacheDir() {
        File dir = new File(AppContext.getApplication().getCacheDir(), "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
