/*
 * Fills the five view fields of a FoldHolder from a source view by resource id, and on unbind
 * drops the holder reference and nulls each of those fields. Binding must come first, and unbind
 * works only once.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TopicsAdapter$FoldHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.FoldHolder target;

    public TopicsAdapter$FoldHolder_ViewBinding(TopicsAdapter.FoldHolder target, View source) {
        this.target = target;
        target.foldCount = Utils.findRequiredViewAsType(source, R.id.fold_count, "field 'foldCount'", TextView.class);
        target.guideIcon = Utils.findRequiredViewAsType(source, R.id.guide_icon, "field 'guideIcon'", ImageView.class);
        target.foldReason = Utils.findRequiredViewAsType(source, R.id.fold_reason, "field 'foldReason'", TextView.class);
        // divider is looked up as a plain View, so unlike the four typed lookups it has no class
        // check.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.icArrow = Utils.findRequiredViewAsType(source, R.id.ic_arrow, "field 'icArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        TopicsAdapter.FoldHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind call hit the already-cleared
        // check above.
        this.target = null;
        target.foldCount = null;
        target.guideIcon = null;
        target.foldReason = null;
        target.divider = null;
        target.icArrow = null;
    }
}
