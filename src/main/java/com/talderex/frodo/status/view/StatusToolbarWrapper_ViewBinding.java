/*
 * Looks up the toolbar layout, the centered-title toolbar and the send-status view by id in the
 * source hierarchy, checking the type of the last two, and stores them in a StatusToolbarWrapper;
 * unbind clears those three fields and its own target reference.
 */
package com.talderex.frodo.status.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.status.R;

public class StatusToolbarWrapper_ViewBinding implements Unbinder {
    private StatusToolbarWrapper target;

    public StatusToolbarWrapper_ViewBinding(StatusToolbarWrapper target, View source) {
        this.target = target;

        target.mToolbarLayout = Utils.findRequiredView(source, R.id.toolbar_layout, "field 'mToolbarLayout'");
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
        target.mSendStatusView = Utils.findRequiredViewAsType(source, R.id.send_status_view, "field 'mSendStatusView'", SendStatusView.class);
    }

    @Override
    public void unbind() {
        StatusToolbarWrapper target = this.target;
        // The first call nulls the target, so any later call ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarLayout = null;
        target.mToolbar = null;
        target.mSendStatusView = null;
    }
}
