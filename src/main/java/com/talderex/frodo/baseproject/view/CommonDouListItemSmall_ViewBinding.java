/*
 * Binds CommonDouListItemSmall's five package-private fields to views found by id under a source
 * view, and clears them in unbind(). A missing or mistyped view makes its lookup throw with the
 * quoted field name. unbind() can run once; a second call throws because target has already been
 * reset to null.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class CommonDouListItemSmall_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind(); that null is the marker a repeated call checks for.
     */
    private CommonDouListItemSmall target;

    public CommonDouListItemSmall_ViewBinding(CommonDouListItemSmall target, View source) {
        this.target = target;

        target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", CircleImageView.class);
        target.typeLabelLayout =
                Utils.findRequiredViewAsType(source, R.id.type_label_layout, "field 'typeLabelLayout'", FrameLayout.class);
        target.labelName = Utils.findRequiredViewAsType(source, R.id.label_name, "field 'labelName'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mProgressInfo =
                Utils.findRequiredViewAsType(source, R.id.progress_info, "field 'mProgressInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first so its fields can still be cleared after
        // this.target is reset.
        CommonDouListItemSmall target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fields cleared here must match the ones the constructor assigns.
        target.mCover = null;
        target.typeLabelLayout = null;
        target.labelName = null;
        target.mTitle = null;
        target.mProgressInfo = null;
    }
}
