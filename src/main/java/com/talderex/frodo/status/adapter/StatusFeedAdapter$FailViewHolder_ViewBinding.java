/*
 * Wires a failed-upload holder to its layout. The constructor looks up three views by id in source
 * and stores them in the holder's fields, and unbind nulls those fields again so the holder stops
 * referencing the views.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.ImageViewWithBorder;
import com.talderex.frodo.status.R;

public class StatusFeedAdapter$FailViewHolder_ViewBinding implements Unbinder {
    private StatusFeedAdapter.FailViewHolder target;

    public StatusFeedAdapter$FailViewHolder_ViewBinding(
            StatusFeedAdapter.FailViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from source; the quoted text names the
        // field in that error.
        target.contentView = Utils.findRequiredView(source, R.id.content_view, "field 'contentView'");
        target.mStatusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusText'", TextView.class);
        target.mStatusImageView = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'mStatusImageView'", ImageViewWithBorder.class);
    }

    @Override
    public void unbind() {
        StatusFeedAdapter.FailViewHolder target = this.target;
        // Clearing target before nulling the fields makes a second unbind call fail with
        // IllegalStateException instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentView = null;
        target.mStatusText = null;
        target.mStatusImageView = null;
    }
}
