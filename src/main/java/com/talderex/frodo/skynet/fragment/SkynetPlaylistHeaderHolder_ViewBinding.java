/*
 * Binds the playlist card's seven views into SkynetPlaylistHeaderHolder's fields and clears them
 * on unbind. ButterKnife.bind(this, itemView) in the holder finds this class by its name and runs
 * the constructor. Every lookup is required and typed, so a layout that lacks an id or uses a
 * different view class throws at bind time, naming the quoted field.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.subject.R;

public class SkynetPlaylistHeaderHolder_ViewBinding implements Unbinder {
    private SkynetPlaylistHeaderHolder target;

    public SkynetPlaylistHeaderHolder_ViewBinding(SkynetPlaylistHeaderHolder target, View source) {
        this.target = target;

        target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", FrameLayout.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.gradientCover = Utils.findRequiredViewAsType(source, R.id.gradient_cover, "field 'gradientCover'", GradientView.class);
        target.doneCount = Utils.findRequiredViewAsType(source, R.id.done_count, "field 'doneCount'", TextView.class);
        target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
        // The layout's progress_view id is stored in the field named progressBar.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SkynetPlaylistHeaderHolder target = this.target;
        // Because target is nulled first, a second unbind on the same instance throws an
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageContainer = null;
        target.image = null;
        target.title = null;
        target.gradientCover = null;
        target.doneCount = null;
        target.total = null;
        target.progressBar = null;
    }
}
