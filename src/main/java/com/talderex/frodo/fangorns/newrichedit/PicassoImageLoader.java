/*
 * Adapts the app's image loader to the rich edit view's ImageLoader interface. Each request
 * carries processorContext as its tag, which lets pauseTag, resumeTag and clearRequest act on
 * every load issued with that context.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.widget.ImageView;

import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.richeditview.ImageLoader;
import com.squareup.picasso.Callback;

public class PicassoImageLoader implements ImageLoader {
    @Override
    public void resumeTag(Object processorContext) {
        ImageLoaderManager.resumeTag(processorContext);
    }
    
    @Override
    public void pauseTag(Object processorContext) {
        ImageLoaderManager.pauseTag(processorContext);
    }
    
    @Override
    public void clearRequest(Object processorContext) {
        ImageLoaderManager.cancelTag(processorContext);
    }

    @Override
    public void load(Object processorContext, int width, int height, String imageUrl, final ImageView imageView) {
        // This background shows behind the transparent placeholder until the image arrives; only
        // onSuccess removes it, so it stays after an error.
        imageView.setBackgroundResource(R.drawable.ic_image_background);
        // centerCrop fills the width-by-height box given to resize and cuts off the overflow.
        ImageLoaderManager.load(imageUrl)
                .resize(width, height)
                .placeholder(R.drawable.transparent)
                .centerCrop()
                .tag(processorContext)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }
}
