/*
 * Wires the send-status view of a StatusStaticToolbarWrapper by looking it up by id and type in a
 * source view hierarchy; unbind can run once, and it nulls both that field and the stored target
 * so a second call throws.
 */
package com.talderex.frodo.status.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.status.R;

public class StatusStaticToolbarWrapper_ViewBinding implements Unbinder {
    private StatusStaticToolbarWrapper target;

    public StatusStaticToolbarWrapper_ViewBinding(StatusStaticToolbarWrapper target, View source) {
        this.target = target;

        target.mSendStatusView = Utils.findRequiredViewAsType(source, R.id.send_status_view, "field 'mSendStatusView'", SendStatusView.class);
    }

    @Override
    public void unbind() {
        StatusStaticToolbarWrapper target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSendStatusView = null;
    }
}
