/*
 * Image view whose height follows its exact width divided by aspectRatio, capped at twice the
 * width, and which starts a pending Picasso request only during measuring, so the image is resized
 * to the measured box.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.talderex.frodo.image.ImageLoaderManager;
import com.squareup.picasso.RequestCreator;

/**
 * 可以根据aspectRatio动态调整高度的图片View
 * 这个View目前只能静态设置宽度，不能通过wrap_content确定
 */
public class DynamicHeightImageView extends AppCompatImageView {

    protected float aspectRatio = 1;

    private RequestCreator request;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public void setImageUrl(String url) {
        request = ImageLoaderManager.load(url);
        requestLayout();
    }

    public void setImageRequest(RequestCreator requestCreator) {
        request = requestCreator;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("layout_width must be match_parent");
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // With width 400 and aspectRatio 0.25 the ratio gives 1600, so the cap of 800 wins; the
        // default aspectRatio 1 gives a 400 px square.
        int height = Math.min((int) (width / aspectRatio), width * 2);

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        if (request != null) {
            request.resize(width, height).centerInside().into(this, null);

            // Clearing the request makes later measure passes skip loading; setImageUrl or
            // setImageRequest queue a new one and call requestLayout to reach this point again.
            request = null;
        }
    }
}
