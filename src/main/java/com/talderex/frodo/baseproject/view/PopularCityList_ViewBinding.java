/*
 * Looks up PromotionList's loading footer and city container by id and assigns them to its fields.
 * Utils.findRequiredViewAsType throws when a view is missing or has the wrong type. unbind nulls
 * both fields.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class PopularCityList_ViewBinding implements Unbinder {
    private PopularCityList target;

    public PopularCityList_ViewBinding(PopularCityList target, View source) {
        this.target = target;

        target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", FooterView.class);
        target.mCityContainer = Utils.findRequiredViewAsType(source, R.id.city_list, "field 'mCityContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PopularCityList target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoading = null;
        target.mCityContainer = null;
    }
}
