/*
 * Binds a day-line item holder's views from its item layout: a selected-state layout with its own
 * name text, and a default layout with a cover image and name. The constructor fills the holder's
 * fields by id; unbind clears them and the target and throws if called twice.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SkynetActiveFragment$DayLineItemViewHolder_ViewBinding implements Unbinder {
    private SkynetActiveFragment.DayLineItemViewHolder target;

    public SkynetActiveFragment$DayLineItemViewHolder_ViewBinding(SkynetActiveFragment.DayLineItemViewHolder dayLineItemViewHolder, View view) {
        this.target = dayLineItemViewHolder;
        // Each lookup fails with the quoted field name if the id is missing or the view has
        // another class.
        dayLineItemViewHolder.itemLayoutSelected =  Utils.findRequiredViewAsType(view, R.id.item_layout_selected, "field 'itemLayoutSelected'", LinearLayout.class);
        dayLineItemViewHolder.nameSelected =  Utils.findRequiredViewAsType(view, R.id.name_selected, "field 'nameSelected'", TextView.class);
        dayLineItemViewHolder.itemLayoutDefault =  Utils.findRequiredViewAsType(view, R.id.item_layout_default, "field 'itemLayoutDefault'", LinearLayout.class);
        dayLineItemViewHolder.cover =  Utils.findRequiredViewAsType(view, R.id.cover, "field 'cover'", ImageView.class);
        dayLineItemViewHolder.name =  Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        SkynetActiveFragment.DayLineItemViewHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared before the fields are nulled, so a repeated unbind throws.
            this.target = null;
            holder.itemLayoutSelected = null;
            holder.nameSelected = null;
            holder.itemLayoutDefault = null;
            holder.cover = null;
            holder.name = null;
        }
    }
}
