package com.talderex.frodo.baseproject.util;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GIF library decodes natively (its .so does not load on a JVM). For a resource that is no GIF
 * (the loading spinner of {@link Utils#createLoadingView}, shown while a post uploads, is a PNG) its
 * decoder answers "not a GIF" and the view shows the resource as a plain drawable: this shadow
 * gives that answer without the native call. Every run registers it and instruments the library's
 * package (src/test/resources/robolectric.properties).
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
