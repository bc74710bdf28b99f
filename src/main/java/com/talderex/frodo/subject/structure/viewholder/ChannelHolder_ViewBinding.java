/*
 * Wires ChannelHolder's channelsLayout to the recycler_view found in the given source on
 * construction; unbind nulls that field and the stored target, so calling unbind twice throws
 * IllegalStateException.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ChannelHolder_ViewBinding implements Unbinder {
    private ChannelHolder target;

    public ChannelHolder_ViewBinding(ChannelHolder target, View source) {
        this.target = target;

        target.channelsLayout = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'channelsLayout'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChannelHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.channelsLayout = null;
    }
}
