/*
 * Image target for the topic cover picture, created and kept by loadBackgroundImage. On success it
 * shows the bitmap in backgroundImage. It then posts a task that rebuilds the toolbar background
 * from a snapshot of the header. A failed or pending load changes nothing.
 */
package com.talderex.frodo.fangorns.topic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.squareup.picasso.Target;

class TopicsActivity$14 implements Target {
    final TopicsActivity activity;

    TopicsActivity$14(TopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
        activity.backgroundImage.setImageBitmap(bitmap);
        // The Handler is bound to the looper of the calling thread. Posting defers
        // createToolbarBackground until after this callback returns, so the snapshot is drawn with
        // the new image already set.
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {

                // createToolbarBackground returns null while the toolbar or header height is 0; in
                // that case the toolbar background is set to null.
                activity.mHeaderLayout.mToolBar.setBackgroundDrawable(TopicsActivity.createToolbarBackground(activity));
            }
        });
    }

    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
