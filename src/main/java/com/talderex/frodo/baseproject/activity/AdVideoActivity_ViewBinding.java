/*
 * Fills the activity's video_view and container fields from views found under the given root, and
 * fails if either view is missing or has the wrong type. unbind clears both fields. A second
 * unbind throws IllegalStateException because the first one nulls the activity reference.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;

public class AdVideoActivity_ViewBinding implements Unbinder {
    private AdVideoActivity activity;

    public AdVideoActivity_ViewBinding(AdVideoActivity activity, View view) {
        this.activity = activity;
        activity.mVideoView = Utils.findRequiredViewAsType(view, R.id.video_view, "field 'mVideoView'", FrodoVideoView.class);
        activity.mContainer = Utils.findRequiredViewAsType(view, R.id.container, "field 'mContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AdVideoActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.mVideoView = null;
        activity.mContainer = null;
    }
}
