/*
 * Fills the slider holder's image field from the view with id image, which must be an ImageView;
 * unbind nulls it once and throws on a repeat call.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SliderAdapter$MovieListHolder_ViewBinding implements Unbinder {
    private SliderAdapter.MovieListHolder target;

    public SliderAdapter$MovieListHolder_ViewBinding(SliderAdapter.MovieListHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        SliderAdapter.MovieListHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target before clearing the field marks the binding as spent.
        this.target = null;

        target.image = null;
    }
}
