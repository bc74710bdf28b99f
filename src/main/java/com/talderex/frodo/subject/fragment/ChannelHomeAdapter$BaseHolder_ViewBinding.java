/*
 * Binds the createTime text shared by the article and image rows. Their bindings extend this one,
 * so every such row has createTime set before its own views.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ChannelHomeAdapter$BaseHolder_ViewBinding implements Unbinder {
    private ChannelHomeAdapter.BaseHolder target;

    public ChannelHomeAdapter$BaseHolder_ViewBinding(ChannelHomeAdapter.BaseHolder target, View source) {
        this.target = target;

        target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    }

    @Override
    public void unbind() {
        ChannelHomeAdapter.BaseHolder target = this.target;
        // A repeated unbind throws, and subclass bindings reach this only after clearing their own
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.createTime = null;
    }
}
