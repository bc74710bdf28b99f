/*
 * Looks up the six views of a MyGroupItemHolder by id under the given view, stores them in its
 * fields, and nulls them again in unbind, which may run only once.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;

public final class MyGroupItemHolder_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is what makes a second unbind throw.
     */
    private MyGroupItemHolder target;

    public MyGroupItemHolder_ViewBinding(MyGroupItemHolder target, View source) {
        this.target = target;

        // Every field is required: a missing id or a view of another class throws at construction,
        // with the quoted field name in the message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", FrameLayout.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CircleImageView.class);
        target.topIcon = Utils.findRequiredViewAsType(source, R.id.top_icon, "field 'topIcon'", ImageView.class);
        target.updateInfo = Utils.findRequiredViewAsType(source, R.id.update_info, "field 'updateInfo'", TextView.class);
        target.adminFlag = Utils.findRequiredViewAsType(source, R.id.admin_flag, "field 'adminFlag'", TextView.class);
    }

    @Override
    public final void unbind() {
        MyGroupItemHolder target = this.target;
        // Reading into a local first lets the holder's fields be cleared after the shared
        // reference is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.imageLayout = null;
        target.image = null;
        target.topIcon = null;
        target.updateInfo = null;
        target.adminFlag = null;
    }
}
