/*
 * Fills VideoSearchResultHolder's five view fields from an inflated row and clears them again.
 * Each lookup is required and typed, so a missing id or a view of another class stops binding with
 * an exception. unbind nulls the fields and the target, and a second unbind throws because the
 * target is already null.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.search.R;

public class VideoSearchResultHolder_ViewBinding implements Unbinder {
    private VideoSearchResultHolder target;

    public VideoSearchResultHolder_ViewBinding(VideoSearchResultHolder target, View source) {
        this.target = target;

        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
        target.coverOverlay = Utils.findRequiredViewAsType(source, R.id.cover_overlay, "field 'coverOverlay'", ImageView.class);
        target.coverMark = Utils.findRequiredViewAsType(source, R.id.cover_mark, "field 'coverMark'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoSearchResultHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind hits the check above.
        this.target = null;

        target.cover = null;
        target.coverOverlay = null;
        target.coverMark = null;
        target.type = null;
        target.title = null;
    }
}
