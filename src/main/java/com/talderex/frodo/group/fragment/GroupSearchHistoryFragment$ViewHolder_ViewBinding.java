/*
 * Binds one trend row's holder to its view with id text, and releases it again on unbind. The
 * lookup throws if that id is missing from the row or is not a TextView. Unbind clears the target
 * first, so a second call throws instead of running twice.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupSearchHistoryFragment$ViewHolder_ViewBinding implements Unbinder {
    private GroupSearchHistoryFragment.ViewHolder target;

    public GroupSearchHistoryFragment$ViewHolder_ViewBinding(GroupSearchHistoryFragment.ViewHolder target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupSearchHistoryFragment.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
    }
}
