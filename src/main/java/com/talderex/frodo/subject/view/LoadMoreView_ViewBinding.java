/*
 * Binding class that assigns and clears LoadMoreView's loading GIF view and info image, using the
 * subject module's R ids.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

import pl.droidsonroids.gif.GifImageView;

public class LoadMoreView_ViewBinding implements Unbinder {
    private LoadMoreView target;

    public LoadMoreView_ViewBinding(LoadMoreView target, View source) {
        this.target = target;

        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", GifImageView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", ImageView.class);
    }

    @Override
    public void unbind() {
        LoadMoreView target = this.target;
        // Throws on a second call; the target is cleared before its fields, so the binding cannot
        // be reused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loading = null;
        target.info = null;
    }
}
