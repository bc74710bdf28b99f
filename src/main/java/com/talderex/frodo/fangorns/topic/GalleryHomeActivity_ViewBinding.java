/*
 * Copies the eight views that GalleryHomeActivity annotates out of a root view and into its
 * fields, and clears them again in unbind. Each lookup throws if the id is missing or the view has
 * the wrong type, so a layout change fails at bind time instead of later.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.HackViewPager;

public class GalleryHomeActivity_ViewBinding implements Unbinder {
    private GalleryHomeActivity target;

    public GalleryHomeActivity_ViewBinding(GalleryHomeActivity target, View source) {
        this.target = target;

        // The quoted field name goes into the exception message when a lookup fails.
        target.tabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'tabStrip'", PagerSlidingTabStrip.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackViewPager.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", EmptyView.class);
        target.footerView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footerView'", FooterView.class);
        target.fabImageContainer = Utils.findRequiredView(source, R.id.fab_image_container, "field 'fabImageContainer'");
        target.fabImage = Utils.findRequiredView(source, R.id.fab_image, "field 'fabImage'");
        target.fabIcon = Utils.findRequiredViewAsType(source, R.id.fab_icon, "field 'fabIcon'", ImageView.class);
        target.fabTitle = Utils.findRequiredViewAsType(source, R.id.fab_title, "field 'fabTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        GalleryHomeActivity target = this.target;
        // A second unbind throws, because the first one sets target to null before clearing the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabStrip = null;
        target.viewPager = null;
        target.emptyView = null;
        target.footerView = null;
        target.fabImageContainer = null;
        target.fabImage = null;
        target.fabIcon = null;
        target.fabTitle = null;
    }
}
