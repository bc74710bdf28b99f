/*
 * Binds the recommended-users holder to its hide text, recommendation list and bezier view, and
 * nulls those fields on unbind.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.bezier.BezierView;
import com.talderex.frodo.status.R;

public class StatusFeedAdapter$RecUsersHolder_ViewBinding implements Unbinder {
    private StatusFeedAdapter.RecUsersHolder target;

    public StatusFeedAdapter$RecUsersHolder_ViewBinding(
            StatusFeedAdapter.RecUsersHolder target, View source) {
        this.target = target;

        target.hide = Utils.findRequiredViewAsType(source, R.id.hide, "field 'hide'", TextView.class);
        // container is the RecyclerView found under recommend_container.
        target.container = Utils.findRequiredViewAsType(source, R.id.recommend_container, "field 'container'", RecyclerView.class);
        // bezierView is the view whose width and reachedThreshold flag the bezier listeners update
        // and read.
        target.bezierView = Utils.findRequiredViewAsType(source, R.id.bezier_view, "field 'bezierView'", BezierView.class);
    }

    @Override
    public void unbind() {
        StatusFeedAdapter.RecUsersHolder target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hide = null;
        target.container = null;
        target.bezierView = null;
    }
}
