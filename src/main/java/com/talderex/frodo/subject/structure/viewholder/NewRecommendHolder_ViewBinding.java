/*
 * Butter Knife binding for NewRecommendHolder. The constructor finds the title, tab strip,
 * HackViewPager and divider by id in the item view and assigns them to the holder's fields,
 * failing when a view is missing or has another type. unbind clears them.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;

public class NewRecommendHolder_ViewBinding implements Unbinder {
    private NewRecommendHolder target;

    public NewRecommendHolder_ViewBinding(NewRecommendHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tabStrip = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabStrip'", PagerSlidingTabStrip.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackViewPager.class);
        target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", ImageView.class);
    }

    @Override
    public void unbind() {
        NewRecommendHolder target = this.target;
        // The target is cleared before the fields, so calling unbind a second time throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tabStrip = null;
        target.viewPager = null;
        target.divider = null;
    }
}
