package com.talderex.richeditview;

import android.widget.ImageView;

/**
 * How the rich editor loads its images; requests are tagged with a context so that scrolling can
 * pause and resume them.
 */
public interface ImageLoader {

    void load(Object processorContext, int width, int height, String imageUrl, ImageView imageView);

    void pauseTag(Object processorContext);

    void resumeTag(Object processorContext);

    void clearRequest(Object processorContext);
}
