/*
 * Connects a PageVideoFragment to its inflated views: the constructor finds the video view and
 * drag layout by id in the source view and assigns them to the fragment's fields, and unbind
 * clears them again.
 */
package com.talderex.frodo.baseproject.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.videoplayer.VideoDragLayout;

public class PageVideoFragment_ViewBinding implements Unbinder {
    private PageVideoFragment target;

    public PageVideoFragment_ViewBinding(PageVideoFragment target, View source) {
        this.target = target;

        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", FrodoVideoView.class);
        target.mDragLayout = Utils.findRequiredViewAsType(source, R.id.drag_layout, "field 'mDragLayout'", VideoDragLayout.class);
    }

    @Override
    public void unbind() {
        PageVideoFragment target = this.target;
        // A second unbind call finds target already null and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoView = null;
        target.mDragLayout = null;
    }
}
