/*
 * Binds the author, avatar, owner name, action and time views that header/footer holders share,
 * layered on the base holder bindings. The constructor calls the parent first, so the base views
 * are bound before these five. unbind clears these five and then calls the parent, which clears
 * the base fields. Each binding level can be cleared once.
 */
package com.talderex.movie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.movie.R;

public class DouListsAdapter$BaseHeaderFooterHolder_ViewBinding extends DouListsAdapter$BaseHolder_ViewBinding
{
    /**
     * Held apart from the parent's private target so this level can detect its own second unbind.
     */
    private DouListsAdapter.BaseHeaderFooterHolder target;
    
    public DouListsAdapter$BaseHeaderFooterHolder_ViewBinding(final DouListsAdapter.BaseHeaderFooterHolder target, final View view) {
        super(target, view);
        this.target = target;
        // Each lookup throws IllegalStateException, naming the quoted field, if the id is missing
        // from the view or the view has a different type.
        target.emptyReshareAuthor = Utils.findRequiredViewAsType(view, R.id.empty_reshare_author, "field 'emptyReshareAuthor'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(view, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.ownerName = Utils.findRequiredViewAsType(view, R.id.name, "field 'ownerName'", TextView.class);
        target.action = Utils.findRequiredViewAsType(view, R.id.rating_action, "field 'action'", TextView.class);
        target.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
    }
    
    @Override
    public void unbind() {
        final DouListsAdapter.BaseHeaderFooterHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is reset before the views are released, so a repeated unbind stops at the
        // check above and the views are not cleared twice.
        this.target = null;
        target.emptyReshareAuthor = null;
        target.avatar = null;
        target.ownerName = null;
        target.action = null;
        target.time = null;
        super.unbind();
    }
}
