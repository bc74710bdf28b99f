/*
 * Binds the album view and title text of ThreeImagesHolder on top of the header/footer bindings.
 * Parent views are bound first, and unbind releases these two fields before the parent chain.
 */
package com.talderex.movie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.CommonAlbumView;
import com.talderex.movie.R;

public class DouListsAdapter$ThreeImagesHolder_ViewBinding extends DouListsAdapter$BaseHeaderFooterHolder_ViewBinding
{
    private DouListsAdapter.ThreeImagesHolder target;
    
    public DouListsAdapter$ThreeImagesHolder_ViewBinding(final DouListsAdapter.ThreeImagesHolder target, final View view) {
        super(target, view);
        this.target = target;
        // album_layout_view must hold a CommonAlbumView, or construction throws.
        target.mAlbumView = Utils.findRequiredViewAsType(view, R.id.album_layout_view, "field 'mAlbumView'", CommonAlbumView.class);
        // This title is read from title_text, not the title id that the subject and video bindings
        // use.
        target.title = Utils.findRequiredViewAsType(view, R.id.title_text, "field 'title'", TextView.class);
    }
    
    @Override
    public void unbind() {
        final DouListsAdapter.ThreeImagesHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this reference first makes a repeated call throw.
        this.target = null;
        target.mAlbumView = null;
        target.title = null;
        super.unbind();
    }
}
