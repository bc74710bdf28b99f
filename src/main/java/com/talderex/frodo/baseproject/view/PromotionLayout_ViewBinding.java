/*
 * Finds PromotionLayout's pager and dots row by id and assigns them to its fields.
 * Utils.findRequiredViewAsType fails if either view is missing or has the wrong type. unbind
 * clears both fields and can run only once.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class PromotionLayout_ViewBinding implements Unbinder {
    private PromotionLayout target;

    public PromotionLayout_ViewBinding(PromotionLayout target, View source) {
        this.target = target;

        target.mPromotionViewPager = Utils.findRequiredViewAsType(source, R.id.promotion_view_pager, "field 'mPromotionViewPager'", HackViewPager.class);
        target.mDotsLayout = Utils.findRequiredViewAsType(source, R.id.dots_layout, "field 'mDotsLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PromotionLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeated unbind hits the check above and
        // throws.
        this.target = null;

        target.mPromotionViewPager = null;
        target.mDotsLayout = null;
    }
}
