/*
 * Binds the image, folder label and GIF indicator views of a StatusItemImagesHolder by resource
 * id, and checks each for its class. On unbind it drops the holder reference and nulls all three
 * fields.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TopicsAdapter$StatusItemImagesHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.StatusItemImagesHolder target;

    public TopicsAdapter$StatusItemImagesHolder_ViewBinding(TopicsAdapter.StatusItemImagesHolder target, View source) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        // The icon_image_folder id must hold a TextView.
        target.iconImageFolder = Utils.findRequiredViewAsType(source, R.id.icon_image_folder, "field 'iconImageFolder'", TextView.class);
        target.gifIndicator = Utils.findRequiredViewAsType(source, R.id.gif_indicator, "field 'gifIndicator'", ImageView.class);
    }

    @Override
    public void unbind() {
        TopicsAdapter.StatusItemImagesHolder target = this.target;
        if (target == null) {
            // A second unbind throws, because the first one cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imageView = null;
        target.iconImageFolder = null;
        target.gifIndicator = null;
    }
}
