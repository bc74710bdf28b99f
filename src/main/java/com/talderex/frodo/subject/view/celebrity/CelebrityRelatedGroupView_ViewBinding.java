/*
 * Looks up the related-group view's title and list by id and stores them in its fields. unbind()
 * clears both fields and the held target, and a second call throws IllegalStateException because
 * target is then null.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class CelebrityRelatedGroupView_ViewBinding implements Unbinder {
    private CelebrityRelatedGroupView target;

    public CelebrityRelatedGroupView_ViewBinding(CelebrityRelatedGroupView target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.related_group_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CelebrityRelatedGroupView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind fails at the null check.
        this.target = null;

        target.mTitle = null;
        target.mRecyclerView = null;
    }
}
