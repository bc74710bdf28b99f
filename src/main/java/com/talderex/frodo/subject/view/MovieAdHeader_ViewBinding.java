/*
 * Binding class that assigns MovieAdHeader's ad image and info text from a source view and clears
 * them on unbind.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class MovieAdHeader_ViewBinding implements Unbinder {
    private MovieAdHeader target;

    public MovieAdHeader_ViewBinding(MovieAdHeader target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'imageView'", ImageView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.ad_info, "field 'info'", TextView.class);
    }

    @Override
    public void unbind() {
        MovieAdHeader target = this.target;
        // Unbinding twice throws, because the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.info = null;
    }
}
