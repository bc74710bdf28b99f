/*
 * Wires ShareCardTopView.icon to the view with id icon inside the source view, and clears it again
 * on unbind. findRequiredViewAsType throws if the view is missing or has the wrong type. A second
 * unbind throws, because target is nulled on the first call.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ShareCardTopView_ViewBinding implements Unbinder {
    private ShareCardTopView target;

    public ShareCardTopView_ViewBinding(ShareCardTopView target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShareCardTopView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.icon = null;
        }
    }
}
