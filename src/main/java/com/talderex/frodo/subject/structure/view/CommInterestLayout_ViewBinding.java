/*
 * Sets the seven view fields of CommInterestLayout from a source view and clears them again on
 * unbind. The constructor looks up each id and casts it to the field's type; unbind nulls every
 * field once.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class CommInterestLayout_ViewBinding implements Unbinder {
    private CommInterestLayout target;

    public CommInterestLayout_ViewBinding(CommInterestLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if an id is absent or has a different view
        // type, so a layout change surfaces here.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'count'", TextView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
        target.moreContainer = Utils.findRequiredViewAsType(source, R.id.more_container, "field 'moreContainer'", RelativeLayout.class);
        target.viewMore = Utils.findRequiredViewAsType(source, R.id.view_more, "field 'viewMore'", TextView.class);
        target.countHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'countHeader'", RelativeLayout.class);
        target.mItemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'mItemContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CommInterestLayout target = this.target;
        // A second unbind call throws, because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.count = null;
        target.empty = null;
        target.moreContainer = null;
        target.viewMore = null;
        target.countHeader = null;
        target.mItemContainer = null;
    }
}
