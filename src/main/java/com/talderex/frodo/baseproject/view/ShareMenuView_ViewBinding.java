/*
 * Binds three child views of a share menu to fields of its target and later clears them. The
 * constructor looks each view up by id in source and assigns it to the target, and unbind nulls
 * those fields and the stored target, so unbind works only once.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ShareMenuView_ViewBinding implements Unbinder {
    private ShareMenuView target;

    public ShareMenuView_ViewBinding(ShareMenuView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type, and
        // the message names the field.
        target.share = Utils.findRequiredViewAsType(source, R.id.ic_share, "field 'share'", ImageView.class);
        target.mail = Utils.findRequiredViewAsType(source, R.id.ic_mail, "field 'mail'", ImageView.class);
        target.notification = Utils.findRequiredViewAsType(source, R.id.ic_notification, "field 'notification'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareMenuView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind call throw the exception above.
        this.target = null;

        target.share = null;
        target.mail = null;
        target.notification = null;
    }
}
