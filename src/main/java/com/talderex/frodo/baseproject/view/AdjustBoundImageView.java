/*
 * Image view whose aspect ratio follows each bitmap Picasso delivers into picassoTarget, so its
 * bounds match the image. Failure and placeholder drawables are shown without changing the ratio.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Target;

public class AdjustBoundImageView extends FixedRatioImageView {
    public AdjustBoundImageView(Context context) {
        super(context);
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a target that
     * nothing else holds could be collected before the load finishes.
     */
    public Target picassoTarget = new Target() {
        //获取图片
        @Override
        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            if(bitmap != null){
                // The ratio is set before the bitmap and a relayout is requested, so measurement
                // uses the new proportions; setRatio receives the height first, then the width.
                setRatio(bitmap.getHeight(), bitmap.getWidth());
                setImageBitmap(bitmap);
                AdjustBoundImageView.this.requestLayout();
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            setImageDrawable(placeHolderDrawable);
        }
    };
}
