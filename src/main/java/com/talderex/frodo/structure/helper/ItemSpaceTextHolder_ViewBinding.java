/*
 * Finds ItemSpaceTextHolder's tv_text view by id when built, throwing if it is missing or not a
 * TextView. unbind sets the field to null, and a second unbind throws IllegalStateException.
 */
package com.talderex.frodo.structure.helper;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ItemSpaceTextHolder_ViewBinding implements Unbinder {
    private ItemSpaceTextHolder target;

    public ItemSpaceTextHolder_ViewBinding(ItemSpaceTextHolder target, View source) {
        this.target = target;

        target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemSpaceTextHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvText = null;
    }
}
