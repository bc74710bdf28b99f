/*
 * Binds the status view of StatusViewHolder on top of the header/footer bindings, parent levels
 * first. unbind clears this field and then the parent chain.
 */
package com.talderex.movie.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.StatusView;
import com.talderex.movie.R;

public class DouListsAdapter$StatusViewHolder_ViewBinding extends DouListsAdapter$BaseHeaderFooterHolder_ViewBinding
{
    private DouListsAdapter.StatusViewHolder target;
    
    public DouListsAdapter$StatusViewHolder_ViewBinding(final DouListsAdapter.StatusViewHolder target, final View view) {
        super(target, view);
        this.target = target;
        // A missing status_view id, or a view that is not a StatusView, makes the lookup throw.
        target.statusView = Utils.findRequiredViewAsType(view, R.id.status_view, "field 'statusView'", StatusView.class);
    }
    
    @Override
    public void unbind() {
        final DouListsAdapter.StatusViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this a second unbind throws instead of clearing again.
        this.target = null;
        target.statusView = null;
        super.unbind();
    }
}
