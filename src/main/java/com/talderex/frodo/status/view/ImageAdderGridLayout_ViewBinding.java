/*
 * Binds and releases the grid view of ImageAdderGridLayout. The constructor finds grid_view in the
 * inflated layout and checks that it is a GridView. unbind nulls it and throws if called twice.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.status.R;

public class ImageAdderGridLayout_ViewBinding implements Unbinder {
    private ImageAdderGridLayout target;

    public ImageAdderGridLayout_ViewBinding(ImageAdderGridLayout target, View source) {
        this.target = target;

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", GridView.class);
    }

    @Override
    public void unbind() {
        ImageAdderGridLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridView = null;
    }
}
