/*
 * Binds TagsView's flow-layout container for ButterKnife by looking it up by id in source. unbind
 * nulls the field and the target, so a second call throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;

public class TagsView_ViewBinding implements Unbinder {
    private TagsView target;

    public TagsView_ViewBinding(TagsView target, View source) {
        this.target = target;

        target.mTagsContainer = Utils.findRequiredViewAsType(source, R.id.tags_container, "field 'mTagsContainer'", DouFlowLayout.class);
    }

    @Override
    public void unbind() {
        TagsView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTagsContainer = null;
    }
}
