/*
 * Binds the `EventNearbyViewHolder` views by id and clears them again. The constructor assigns the
 * four fields; a required view missing from the layout, or of the wrong type, makes the lookup
 * fail. `unbind` sets all four fields to null.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.subject.R;

public class EventNearbyViewHolder_ViewBinding implements Unbinder {
    private EventNearbyViewHolder target;

    public EventNearbyViewHolder_ViewBinding(EventNearbyViewHolder target, View source) {
        this.target = target;

        target.containerView = Utils.findRequiredView(source, R.id.container_view, "field 'containerView'");
        target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.footerView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footerView'", FooterView.class);
    }

    @Override
    public void unbind() {
        EventNearbyViewHolder target = this.target;
        // `target` is nulled on the first call, so a second `unbind` throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerView = null;
        target.distance = null;
        target.recyclerView = null;
        target.footerView = null;
    }
}
