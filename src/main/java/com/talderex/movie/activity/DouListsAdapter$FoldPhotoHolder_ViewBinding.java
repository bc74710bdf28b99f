/*
 * Binds the round photo view of FoldPhotoHolder after the inherited header/footer and base views,
 * and clears it before handing unbind to the parent chain.
 */
package com.talderex.movie.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.movie.R;

public class DouListsAdapter$FoldPhotoHolder_ViewBinding extends DouListsAdapter$BaseHeaderFooterHolder_ViewBinding
{
    private DouListsAdapter.FoldPhotoHolder target;
    
    public DouListsAdapter$FoldPhotoHolder_ViewBinding(final DouListsAdapter.FoldPhotoHolder target, final View view) {
        super(target, view);
        this.target = target;
        // The photo id must resolve to a CircleImageView, or the lookup throws.
        target.imageView = Utils.findRequiredViewAsType(view, R.id.photo, "field 'imageView'", CircleImageView.class);
    }
    
    @Override
    public void unbind() {
        final DouListsAdapter.FoldPhotoHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this level's target first makes a repeated call fail at the check above.
        this.target = null;
        target.imageView = null;
        super.unbind();
    }
}
