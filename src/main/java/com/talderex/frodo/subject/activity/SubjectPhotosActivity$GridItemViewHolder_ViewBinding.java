/*
 * Binds a GridItemViewHolder's two view fields to the views with ids photo_layout and photo inside
 * the given item view. Utils.findRequiredViewAsType throws when a view is absent or of another
 * type. unbind clears both fields again.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public final class SubjectPhotosActivity$GridItemViewHolder_ViewBinding implements Unbinder {
    private SubjectPhotosActivity.GridItemViewHolder target;

    public SubjectPhotosActivity$GridItemViewHolder_ViewBinding(SubjectPhotosActivity.GridItemViewHolder target, View v) {
        this.target = target;

        target.photoLayout = Utils.findRequiredViewAsType(v, R.id.photo_layout, "field 'photoLayout'", FrameLayout.class);
        target.photo = Utils.findRequiredViewAsType(v, R.id.photo, "field 'photo'", ImageView.class);
    }

    public final void unbind() {
        SubjectPhotosActivity.GridItemViewHolder target = this.target;
        // The first unbind sets target to null, so a second unbind throws instead of clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.photoLayout = null;
        target.photo = null;
    }
}
