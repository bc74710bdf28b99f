// Stand-in for LargeImageView (com.shizhefei:LargeImageView, not served): the image file a
// LargeImageView shows.
package com.shizhefei.view.largeimage.factory;

import java.io.File;

public class FileBitmapDecoderFactory {
    public final String path;

    public FileBitmapDecoderFactory(File file) {
        this.path = file.getAbsolutePath();
    }

    public FileBitmapDecoderFactory(String path) {
        this.path = path;
    }
}
