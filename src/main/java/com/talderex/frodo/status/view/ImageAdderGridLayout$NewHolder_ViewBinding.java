/*
 * Binds and releases the title and image views of ImageAdderGridLayout.NewHolder, checking each
 * view's class. unbind nulls both fields and throws if called a second time.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.status.R;

public class ImageAdderGridLayout$NewHolder_ViewBinding implements Unbinder {
    private ImageAdderGridLayout.NewHolder target;

    public ImageAdderGridLayout$NewHolder_ViewBinding(ImageAdderGridLayout.NewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The id image_new is stored in the field named image.
        target.image = Utils.findRequiredViewAsType(source, R.id.image_new, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        ImageAdderGridLayout.NewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.image = null;
    }
}
