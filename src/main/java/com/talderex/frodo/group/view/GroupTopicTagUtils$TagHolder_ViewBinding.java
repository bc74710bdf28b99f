/*
 * Fills the holder's tag text view from the given item view when constructed, and clears it again
 * on unbind so the holder no longer refers to that view.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupTopicTagUtils$TagHolder_ViewBinding implements Unbinder {

    private com.talderex.frodo.group.view.GroupTopicTagUtils.TagHolder target;

    public GroupTopicTagUtils$TagHolder_ViewBinding(com.talderex.frodo.group.view.GroupTopicTagUtils.TagHolder target, View source) {
        this.target = target;

        target.tag = Utils.findRequiredViewAsType(source, R.id.episode, "field 'tag'", TextView.class);
    }

    @Override
    public void unbind() {
        com.talderex.frodo.group.view.GroupTopicTagUtils.TagHolder target = this.target;
        // Unbinding works once: the first call nulls target, so a second call throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tag = null;
    }
}
