/*
 * Binds the cover, type, title and subtitle views of a SimpleSearchResultHolder row to the
 * holder's fields by id, and nulls those fields on unbind.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class SimpleSearchResultHolder_ViewBinding implements Unbinder {
    private SimpleSearchResultHolder target;

    public SimpleSearchResultHolder_ViewBinding(SimpleSearchResultHolder target, View source) {
        this.target = target;
        // Every id must exist in source with the stated widget type. A missing or mismatched view
        // throws here, while the holder is being built, rather than later in bindItem.
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        SimpleSearchResultHolder target = this.target;
        // A second unbind finds target already null and throws, because the first call cleared it.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.cover = null;
            target.type = null;
            target.title = null;
            target.subtitle = null;
        }
    }
}
