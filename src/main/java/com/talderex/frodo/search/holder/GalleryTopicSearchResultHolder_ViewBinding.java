/*
 * Connects the three text fields of GalleryTopicSearchResultHolder to their views by id, and
 * unbind clears them again. findRequiredViewAsType throws if a view is missing or not a TextView.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class GalleryTopicSearchResultHolder_ViewBinding implements Unbinder {
    private GalleryTopicSearchResultHolder target;

    public GalleryTopicSearchResultHolder_ViewBinding(GalleryTopicSearchResultHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title,
                "field 'title'", TextView.class);
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title,
                "field 'cardTitle'", TextView.class);
        target.abstractStr = Utils.findRequiredViewAsType(source, R.id.abstract_str,
                "field 'abstractStr'", TextView.class);
    }

    @Override
    public void unbind() {
        // Nulling target before clearing the fields makes unbind single use; a second call throws.
        GalleryTopicSearchResultHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.cardTitle = null;
        target.abstractStr = null;
    }
}
