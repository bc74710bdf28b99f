/*
 * Binds the overflow menu, recommendation text and count views that every holder binding here
 * extends, and releases them through Butter Knife's Unbinder. Subclass bindings call this
 * constructor first and reach this unbind last.
 */
package com.talderex.movie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.movie.R;

public class DouListsAdapter$BaseHolder_ViewBinding implements Unbinder
{
    private DouListsAdapter.BaseHolder target;
    
    public DouListsAdapter$BaseHolder_ViewBinding(final DouListsAdapter.BaseHolder target, final View view) {
        this.target = target;
        // itemMenu is stored as a plain View with no type cast. The two TextView lookups also
        // check the type, and throw if it does not match.
        target.itemMenu = Utils.findRequiredView(view, R.id.overflow_menu, "field 'itemMenu'");
        target.recommendText = Utils.findRequiredViewAsType(view, R.id.recommend_text, "field 'recommendText'", TextView.class);
        target.ugcCount = Utils.findRequiredViewAsType(view, R.id.ugc_count, "field 'ugcCount'", TextView.class);
    }
    
    @Override
    public void unbind() {
        final DouListsAdapter.BaseHolder target = this.target;
        // A second call throws instead of passing quietly.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.itemMenu = null;
        target.recommendText = null;
        target.ugcCount = null;
    }
}
