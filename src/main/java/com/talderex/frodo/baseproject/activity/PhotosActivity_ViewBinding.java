/*
 * Binds PhotosActivity's progress footer and photos container from a view hierarchy and clears
 * them on unbind. The constructor runs the lookups, and unbind may be called only once.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.FooterView;

public class PhotosActivity_ViewBinding implements Unbinder {
    private PhotosActivity target;

    public PhotosActivity_ViewBinding(PhotosActivity target, View source) {
        this.target = target;

        // A view missing from the layout, or of another type, makes the lookup throw, so the
        // layout must hold both ids.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.photos_progress_bar, "field 'mProgressBar'", FooterView.class);
        target.mPhotosFrameLayout = Utils.findRequiredViewAsType(source, R.id.photos_fragment, "field 'mPhotosFrameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PhotosActivity target = this.target;
        // A second unbind throws because the first one drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mPhotosFrameLayout = null;
    }
}
