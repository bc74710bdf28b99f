/*
 * Connects a DetailVideoLayout's fields to the views with matching ids inside a source view, and
 * clears them again on unbind. Each lookup uses a required-view helper whose description string
 * names the field, and the typed variants also cast the view to the field's class. The target is
 * kept only until the first unbind call.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class DetailVideoLayout_ViewBinding implements Unbinder {
    private DetailVideoLayout target;

    public DetailVideoLayout_ViewBinding(DetailVideoLayout target, View source) {
        this.target = target;

        target.topMask = Utils.findRequiredView(source, R.id.top_mask, "field 'topMask'");
        target.bottomMask = Utils.findRequiredView(source, R.id.bottom_mask, "field 'bottomMask'");
        // The typed lookup casts the found view to FrodoVideoView, so this id must name a view of
        // that class in the layout.
        target.frodoVideoView = Utils.findRequiredViewAsType(source, R.id.feed_video_view, "field 'frodoVideoView'", FrodoVideoView.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.videoBottomControl = Utils.findRequiredViewAsType(source, R.id.video_control, "field 'videoBottomControl'", VideoBottomControl.class);
    }

    @Override
    public void unbind() {
        DetailVideoLayout target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so this binder holds no layout
        // afterwards.
        this.target = null;

        target.topMask = null;
        target.bottomMask = null;
        target.frodoVideoView = null;
        target.close = null;
        target.videoBottomControl = null;
    }
}
