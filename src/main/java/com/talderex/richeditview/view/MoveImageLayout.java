/*
 * Row view of the drag-and-drop list that shows an item's image: updateData finds the rd__image
 * child and passes it the image uri, the original width and height, and the loader.
 */
package com.talderex.richeditview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talderex.richeditview.ImageLoader;
import com.talderex.richeditview.R;
import com.talderex.richeditview.model.RichEditItemData;

/**
 * The image row of the drag-and-drop list: shows the item's image (rd__image) at its known size.
 */
public class MoveImageLayout extends FrameLayout {

    public MoveImageLayout(Context context) {
        super(context);
    }

    public MoveImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateData(RichEditItemData data, ImageLoader imageLoader) {
        // Looked up on every call; the layout must hold rd__image as an AdjustImageView, or the
        // cast throws.
        AdjustImageView imageView = (AdjustImageView) findViewById(R.id.rd__image);
        // A row without the view or without image data is left as it was.
        if (imageView == null || data == null || data.image == null) {
            return;
        }
        imageView.updateItemData(data.image.getUriString(), data.image.originWidth,
                data.image.originHeight, imageLoader, false);
    }
}
