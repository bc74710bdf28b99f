/*
 * Binds the empty_item view of a layout into the mEmptyView field of an EmptyViewHolder and clears
 * it on unbind. The lookup fails if the id is missing or the view is not an EmptyView. Because
 * unbind nulls the target reference, a second unbind throws IllegalStateException.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;

public class TopicsAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.EmptyViewHolder target;

    public TopicsAdapter$EmptyViewHolder_ViewBinding(TopicsAdapter.EmptyViewHolder target, View source) {
        this.target = target;
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_item, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        TopicsAdapter.EmptyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mEmptyView = null;
    }
}
