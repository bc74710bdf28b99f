/*
 * Copies the eight views of a related-topic item layout into ItemViewHolder's fields and clears
 * them in unbind. Each required lookup throws at bind time if its id is absent or its view has a
 * different type, so every item layout passed in must contain all eight.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RelatedTopicsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private RelatedTopicsAdapter.ItemViewHolder target;

    public RelatedTopicsAdapter$ItemViewHolder_ViewBinding(RelatedTopicsAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // The R.id.count_desc view goes into the field named count.
        target.count = Utils.findRequiredViewAsType(source, R.id.count_desc, "field 'count'", TextView.class);
        target.authorInfo = Utils.findRequiredView(source, R.id.author_info, "field 'authorInfo'");
        target.authorIcon = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'authorIcon'", ImageView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        // Looked up as a plain View; the bound field has no narrower type.
        target.adLogo = Utils.findRequiredView(source, R.id.ad_logo, "field 'adLogo'");
    }

    @Override
    public void unbind() {
        RelatedTopicsAdapter.ItemViewHolder target = this.target;
        // Clearing target first makes a repeated unbind throw instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
        target.cover = null;
        target.name = null;
        target.count = null;
        target.authorInfo = null;
        target.authorIcon = null;
        target.authorName = null;
        target.adLogo = null;
    }
}
