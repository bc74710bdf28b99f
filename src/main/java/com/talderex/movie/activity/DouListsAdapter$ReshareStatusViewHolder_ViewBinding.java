/*
 * Binds the reshared-status view of ReshareStatusViewHolder on top of the header/footer bindings.
 * The constructor binds the parent levels first, and unbind releases this field before the parent
 * levels.
 */
package com.talderex.movie.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.ReshareStatusViewForDetail;
import com.talderex.movie.R;

public class DouListsAdapter$ReshareStatusViewHolder_ViewBinding extends DouListsAdapter$BaseHeaderFooterHolder_ViewBinding
{
    private DouListsAdapter.ReshareStatusViewHolder target;
    
    public DouListsAdapter$ReshareStatusViewHolder_ViewBinding(final DouListsAdapter.ReshareStatusViewHolder target, final View view) {
        super(target, view);
        this.target = target;
        // The view at status_reshare_view must be a ReshareStatusViewForDetail; any other type, or
        // a missing id, makes construction throw.
        target.reshareStatusView = Utils.findRequiredViewAsType(view, R.id.status_reshare_view, "field 'reshareStatusView'", ReshareStatusViewForDetail.class);
    }
    
    @Override
    public void unbind() {
        final DouListsAdapter.ReshareStatusViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.reshareStatusView = null;
        // The header/footer and base fields are only released through this call.
        super.unbind();
    }
}
