/*
 * Attaches the three view fields of a StatusAlbumItemAdapter.ImageMoreHolder to children of an
 * inflated cell and clears them on unbind. The constructor throws IllegalStateException if
 * image_layout, image or more_photo_count is missing from source or is of another type. unbind
 * works once, and a second call throws.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class StatusAlbumItemAdapter$ImageMoreHolder_ViewBinding implements Unbinder {
    private StatusAlbumItemAdapter.ImageMoreHolder target;

    public StatusAlbumItemAdapter$ImageMoreHolder_ViewBinding(StatusAlbumItemAdapter.ImageMoreHolder target, View source) {
        this.target = target;
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'mLayout'", FrameLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.morePhotoCount = Utils.findRequiredViewAsType(source, R.id.more_photo_count, "field 'morePhotoCount'", TextView.class);
    }

    @Override
    public void unbind() {
        StatusAlbumItemAdapter.ImageMoreHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later call fails the null check above.
        this.target = null;
        target.mLayout = null;
        target.imageView = null;
        target.morePhotoCount = null;
    }
}
