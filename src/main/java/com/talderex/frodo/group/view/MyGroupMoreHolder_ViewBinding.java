/*
 * Binds the title text and icon image of a MyGroupMoreHolder to the views with those ids under the
 * given view, and nulls both again in unbind, which may run only once.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public final class MyGroupMoreHolder_ViewBinding implements Unbinder {
    private MyGroupMoreHolder target;

    public MyGroupMoreHolder_ViewBinding(MyGroupMoreHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public final void unbind() {
        MyGroupMoreHolder target = this.target;
        // A cleared binding throws here, before either field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.icon = null;
    }
}
