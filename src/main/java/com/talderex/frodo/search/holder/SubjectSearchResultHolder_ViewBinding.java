/*
 * Wires the seven bound fields of a SubjectSearchResultHolder to views in its row by id, and nulls
 * them on unbind so the holder drops its view references. The constructor must run before bindItem
 * reads any of these fields, and unbind may run only once.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.search.R;

public class SubjectSearchResultHolder_ViewBinding implements Unbinder {
    private SubjectSearchResultHolder target;

    public SubjectSearchResultHolder_ViewBinding(SubjectSearchResultHolder target, View source) {
        this.target = target;
        // The cover must be a CircleImageView and titleContainer must be a LinearLayout. The other
        // five ids must be TextViews, or the lookup throws while the holder is being built.
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.arkReadLabel = Utils.findRequiredViewAsType(source, R.id.ark_read_label, "field 'arkReadLabel'", TextView.class);
        target.abstractStr = Utils.findRequiredViewAsType(source, R.id.abstract_str, "field 'abstractStr'", TextView.class);
    }

    @Override
    public void unbind() {
        SubjectSearchResultHolder target = this.target;
        // The first unbind clears target, so calling it again throws here instead of clearing the
        // fields a second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.cover = null;
            target.titleContainer = null;
            target.title = null;
            target.cardTitle = null;
            target.type = null;
            target.arkReadLabel = null;
            target.abstractStr = null;
        }
    }
}
