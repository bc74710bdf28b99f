/*
 * Fills the title, subtitle and icon fields of a TagItemView from source and clears them on
 * unbind. Each lookup throws if its id is missing or the view has another type, and a second
 * unbind throws IllegalStateException because the target is gone.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class TagItemView_ViewBinding implements Unbinder {
    private TagItemView target;

    public TagItemView_ViewBinding(TagItemView target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        TagItemView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target first ensures the fields are cleared by one call only.
        this.target = null;

        target.title = null;
        target.subTitle = null;
        target.icon = null;
    }
}
