/*
 * Binds the six view fields of GroupSearchResultHolder from the row view and clears them again on
 * unbind. Each lookup throws if the id is missing or the view has the wrong type, and the error
 * message names the field.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.search.R;

public class GroupSearchResultHolder_ViewBinding implements Unbinder {
    private GroupSearchResultHolder holder;

    public GroupSearchResultHolder_ViewBinding(GroupSearchResultHolder holder, View source) {
        this.holder = holder;
        holder.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
        holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        holder.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
        holder.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        holder.abstractStr = Utils.findRequiredViewAsType(source, R.id.abstract_str, "field 'abstractStr'", TextView.class);
        holder.join = Utils.findRequiredViewAsType(source, R.id.join, "field 'join'", TextView.class);
    }

    @Override
    public void unbind() {
        // unbind works once: the first call sets holder to null, so a second call throws
        // IllegalStateException.
        GroupSearchResultHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.cover = null;
            holder.title = null;
            holder.cardTitle = null;
            holder.type = null;
            holder.abstractStr = null;
            holder.join = null;
        }
    }
}
