/*
 * Binds and releases the three views of ImageAdderGridLayout.FileHolder: the image, the duration
 * container and the duration text. The class name follows the holder's nested binary name, which
 * is how ButterKnife.bind(this, view) in FileHolder finds it. unbind nulls the fields, and a
 * second call throws.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.status.R;

public class ImageAdderGridLayout$FileHolder_ViewBinding implements Unbinder {
    private ImageAdderGridLayout.FileHolder target;

    public ImageAdderGridLayout$FileHolder_ViewBinding(ImageAdderGridLayout.FileHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        // Looked up as a plain View because only its visibility is changed.
        target.container = Utils.findRequiredView(source, R.id.duration_container, "field 'container'");
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    }

    @Override
    public void unbind() {
        ImageAdderGridLayout.FileHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.container = null;
        target.duration = null;
    }
}
