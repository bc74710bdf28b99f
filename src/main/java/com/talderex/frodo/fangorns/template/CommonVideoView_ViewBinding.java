/*
 * Wires three children, found by id, to the image, title and card fields of CommonVideoView, and
 * nulls them on unbind. The lookup throws if a child is missing or has the wrong type. A second
 * unbind throws IllegalStateException.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommonVideoView_ViewBinding implements Unbinder {
    /**
     * Set until the first unbind; null afterwards marks the bindings as cleared.
     */
    private CommonVideoView target;

    public CommonVideoView_ViewBinding(CommonVideoView target, View source) {
        this.target = target;

        target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.video_image, "field 'mVideoImage'", ImageView.class);
        target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitle'", TextView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.subject_card, "field 'cardView'", StatusReshareCardView.class);
    }

    @Override
    public void unbind() {
        CommonVideoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoImage = null;
        target.mVideoTitle = null;
        target.cardView = null;
    }
}
