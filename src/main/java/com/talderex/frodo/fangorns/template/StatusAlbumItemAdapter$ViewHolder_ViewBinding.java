/*
 * Attaches the three view fields of a StatusAlbumItemAdapter.ViewHolder to children of an inflated
 * grid cell and clears them on unbind. The constructor throws IllegalStateException if image,
 * gif_indicator or icon_image_folder is missing from source or has another type. unbind may run
 * once; a second call throws.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class StatusAlbumItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StatusAlbumItemAdapter.ViewHolder target;

    public StatusAlbumItemAdapter$ViewHolder_ViewBinding(StatusAlbumItemAdapter.ViewHolder target, View source) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.gifIndicator = Utils.findRequiredViewAsType(source, R.id.gif_indicator, "field 'gifIndicator'", ImageView.class);
        target.iconImageFolder = Utils.findRequiredViewAsType(source, R.id.icon_image_folder, "field 'iconImageFolder'", TextView.class);
    }

    @Override
    public void unbind() {
        StatusAlbumItemAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropped first so a repeat unbind is rejected by the check above.
        this.target = null;
        target.imageView = null;
        target.gifIndicator = null;
        target.iconImageFolder = null;
    }
}
