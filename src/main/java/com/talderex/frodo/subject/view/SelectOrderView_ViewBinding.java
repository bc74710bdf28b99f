/*
 * Finds the required tab container in the source view and assigns it to the target's mTabs. unbind
 * clears that field and drops the target, so a second unbind throws.
 */
package com.talderex.frodo.subject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.subject.R;

public class SelectOrderView_ViewBinding implements Unbinder {
    private SelectOrderView target;

    public SelectOrderView_ViewBinding(SelectOrderView target, View source) {
        this.target = target;

        target.mTabs = Utils.findRequiredViewAsType(source,  R.id.tab_container, "field 'mTabs'", NavTabsView.class);
    }

    @Override
    public void unbind() {
        SelectOrderView target = this.target;
        // target is set to null on the first call, so this check stops a repeat unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabs = null;
    }
}
