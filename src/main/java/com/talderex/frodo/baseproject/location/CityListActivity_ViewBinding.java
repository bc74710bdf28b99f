/*
 * Fills the five annotated view fields of CityListActivity by looking up each id in the source
 * view; a missing required view makes the lookup fail with the field's name. unbind clears the
 * fields and nulls target, so a second call throws.
 */
package com.talderex.frodo.baseproject.location;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.LocationSearchView;

public class CityListActivity_ViewBinding implements Unbinder {
    private CityListActivity target;

    public CityListActivity_ViewBinding(CityListActivity target, View source) {
        this.target = target;

        // The AsType lookups also check the view's class, so a different widget type at one of
        // these ids fails here rather than at first use.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTab = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTab'", PagerSlidingTabStrip.class);
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.city_search_view, "field 'mSearchView'", LocationSearchView.class);
        target.mDarkCover = Utils.findRequiredView(source, R.id.dark_cover, "field 'mDarkCover'");
    }

    @Override
    public void unbind() {
        CityListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTab = null;
        target.mDivider = null;
        target.mSearchView = null;
        target.mDarkCover = null;
    }
}
