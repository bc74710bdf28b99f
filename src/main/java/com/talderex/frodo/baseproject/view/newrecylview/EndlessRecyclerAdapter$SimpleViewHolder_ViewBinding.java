/*
 * Connects the footer view holder's fields to the views in its inflated layout and clears them
 * again. The constructor looks up the footer and end views by id and fails if either is missing.
 * Unbind nulls both fields and works only once; a second call throws.
 */
package com.talderex.frodo.baseproject.view.newrecylview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.FooterView;

public class EndlessRecyclerAdapter$SimpleViewHolder_ViewBinding implements Unbinder {
    private EndlessRecyclerAdapter.SimpleViewHolder target;

    public EndlessRecyclerAdapter$SimpleViewHolder_ViewBinding(EndlessRecyclerAdapter.SimpleViewHolder target, View source) {
        this.target = target;

        target.footerView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'footerView'", FooterView.class);
        target.endView = Utils.findRequiredView(source, R.id.end_view, "field 'endView'");
    }

    @Override
    public void unbind() {
        EndlessRecyclerAdapter.SimpleViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.footerView = null;
        target.endView = null;
    }
}
