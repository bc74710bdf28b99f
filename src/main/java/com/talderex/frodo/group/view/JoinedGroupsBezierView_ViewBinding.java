/*
 * Binds the bezier view and the joined groups list of a JoinedGroupsBezierView from the given
 * view, failing if either is missing or of another type, and releases both on unbind.
 */
package com.talderex.frodo.group.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.bezier.BezierView;
import com.talderex.frodo.group.R;

public final class JoinedGroupsBezierView_ViewBinding implements Unbinder {
    private JoinedGroupsBezierView target;

    public JoinedGroupsBezierView_ViewBinding(JoinedGroupsBezierView target, View view) {
        this.target = target;
        target.bezierView = Utils.findRequiredViewAsType(view, R.id.my_groups_bezier_view, "field 'bezierView'", BezierView.class);
        target.groupList = Utils.findRequiredViewAsType(view, R.id.my_groups_list, "field 'groupList'", RecyclerView.class);
    }

    @Override
    public final void unbind() {
        JoinedGroupsBezierView target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.bezierView = null;
            target.groupList = null;
        }
    }
}
