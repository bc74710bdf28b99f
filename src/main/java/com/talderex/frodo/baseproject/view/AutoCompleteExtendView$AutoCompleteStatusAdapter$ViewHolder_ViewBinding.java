/*
 * Fills the four row fields of the user suggestion view holder by looking up required views by id
 * in a row view, and clears them again on unbind.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class AutoCompleteExtendView$AutoCompleteStatusAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AutoCompleteExtendView.AutoCompleteStatusAdapter.ViewHolder target;

    /**
     * Each lookup finds the view by id and casts it to the named type; the quoted field name is
     * only used in the error raised when the view is missing or of another type.
     */
    public AutoCompleteExtendView$AutoCompleteStatusAdapter$ViewHolder_ViewBinding(AutoCompleteExtendView.AutoCompleteStatusAdapter.ViewHolder target, View source) {
        this.target = target;
        target.mItemImageView = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'mItemImageView'", CircleImageView.class);
        target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
        target.mItemUid = Utils.findRequiredViewAsType(source, R.id.item_uid, "field 'mItemUid'", TextView.class);
        target.mItemRemark = Utils.findRequiredViewAsType(source, R.id.item_remark, "field 'mItemRemark'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AutoCompleteExtendView.AutoCompleteStatusAdapter.ViewHolder viewHolder = this.target;
        // A null target means unbind already ran, so the fields are cleared only on the first
        // call.
        if (viewHolder != null) {
            this.target = null;
            viewHolder.mItemImageView = null;
            viewHolder.mItemName = null;
            viewHolder.mItemUid = null;
            viewHolder.mItemRemark = null;
            return;
        }
        // A second unbind fails instead of passing silently.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
