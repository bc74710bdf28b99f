/*
 * Looks up item_layout as a CommonDouListItemLarge and stores it in the ItemViewHolder's
 * itemLayout on construction; unbind nulls that field and the target, so only the first unbind
 * succeeds and a repeat throws IllegalStateException.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.CommonDouListItemLarge;
import com.talderex.frodo.subject.R;

public class DouListsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private DouListsAdapter.ItemViewHolder target;

    public DouListsAdapter$ItemViewHolder_ViewBinding(DouListsAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", CommonDouListItemLarge.class);
    }

    @Override
    public void unbind() {
        DouListsAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemLayout = null;
    }
}
