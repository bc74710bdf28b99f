package com.talderex.frodo.crop.sub;

import android.app.Activity;
import android.net.Uri;

import com.talderex.frodo.fangorns.crop.CropImageActivity;

/**
 * Hands out the image croppers: one for avatars (round frame) and one for profile / doulist
 * background banners (square frame).
 */
public class CropImplManager {

    /** Opens the crop screen for an image; the cropped image comes back as an activity result. */
    public static class CropProvider {
        final boolean background;

        CropProvider(boolean background) {
            this.background = background;
        }

        /**
         * @param title the crop screen's title, null for the default one
         * @param banner true for a banner's frame even on the avatar provider
         */
        public void crop(Activity activity, Uri uri, String title, boolean banner) {
            CropImageActivity.start(activity, uri, background || banner, title, null);
        }
    }

    private static CropImplManager sSingleton;
    private final CropProvider cropImageProvider = new CropProvider(false);
    private final CropProvider avatarBgCropProvider = new CropProvider(true);

    public static synchronized CropImplManager getSingleton() {
        if (sSingleton == null) {
            sSingleton = new CropImplManager();
        }
        return sSingleton;
    }

    public CropProvider getCropImageProvider() {
        return cropImageProvider;
    }

    public CropProvider getAvatarBGCropProvider() {
        return avatarBgCropProvider;
    }
}
