/*
 * Looks up the holder's required item_layout view by id and stores it in the typed field; unbind
 * clears that field once and throws if called again.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.CommonDouListItemLarge;
import com.talderex.frodo.subject.R;

public class SkynetViewHolder_ViewBinding implements Unbinder {
    private SkynetViewHolder target;

    public SkynetViewHolder_ViewBinding(SkynetViewHolder target, View source) {
        this.target = target;

        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", CommonDouListItemLarge.class);
    }

    @Override
    public void unbind() {
        SkynetViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target before clearing the field is what makes a second unbind throw.
        this.target = null;

        target.itemLayout = null;
    }
}
