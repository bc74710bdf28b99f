/*
 * Binds the article content view and group author label for DefaultViewHolder on top of the
 * header/footer bindings. Parent views are bound first, and on unbind its own two fields are
 * released before the parent chain.
 */
package com.talderex.movie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.ContentView;
import com.talderex.movie.R;

public class DouListsAdapter$DefaultViewHolder_ViewBinding extends DouListsAdapter$BaseHeaderFooterHolder_ViewBinding
{
    private DouListsAdapter.DefaultViewHolder target;
    
    public DouListsAdapter$DefaultViewHolder_ViewBinding(final DouListsAdapter.DefaultViewHolder target, final View view) {
        // This must run first. If any of the eight inherited required views is missing,
        // construction fails before articleView is looked up.
        super(target, view);
        this.target = target;
        target.articleView = Utils.findRequiredViewAsType(view, R.id.article_layout, "field 'articleView'", ContentView.class);
        target.groupAuthor = Utils.findRequiredViewAsType(view, R.id.group_author, "field 'groupAuthor'", TextView.class);
    }
    
    @Override
    public void unbind() {
        final DouListsAdapter.DefaultViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.articleView = null;
        target.groupAuthor = null;
        // Clearing continues with the header/footer fields, then the base fields.
        super.unbind();
    }
}
