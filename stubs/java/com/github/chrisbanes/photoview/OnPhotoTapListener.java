// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, a JitPack-only name, not served):
// told where in the photo (0..1 of its width and height) a tap landed.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
