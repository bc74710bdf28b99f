/*
 * Holds an image file with its orientation and a compressed flag. width and height stay -1 unless
 * assigned, since the constructor does not set them.
 */
package com.talderex.frodo.baseproject.util;

import java.io.File;

public class TempImage {

    public File file;

    public int width = -1;

    public int height = -1;

    public int orientation;

    public boolean compressed;

    public TempImage(File file, int orientation, boolean compressed) {
        this.file = file;
        this.orientation = orientation;
        this.compressed = compressed;
    }

}
