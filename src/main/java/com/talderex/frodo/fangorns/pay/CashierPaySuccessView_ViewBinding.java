/*
 * Attaches the success screen's sure button, goods row and that row's icon, name and sub-info text
 * to fields of a CashierPaySuccessView, and nulls them again on unbind. The constructor must be
 * given a view tree that already holds every one of these ids, and unbind may be called only once.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CashierPaySuccessView_ViewBinding implements Unbinder {
    private CashierPaySuccessView target;

    /**
     * Each lookup throws IllegalStateException naming the field if the id is absent from source or
     * the view has another type, so a changed layout fails here instead of leaving a null field.
     */
    public CashierPaySuccessView_ViewBinding(CashierPaySuccessView target, View source) {
        this.target = target;

        target.mPaySuccessSure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'mPaySuccessSure'", TextView.class);
        target.mPaySuccessGoodsLayout = Utils.findRequiredView(source, R.id.pay_success_goods_layout, "field 'mPaySuccessGoodsLayout'");
        target.mPaySuccessGoodsIcon = Utils.findRequiredViewAsType(source, R.id.pay_success_goods_icon, "field 'mPaySuccessGoodsIcon'", ImageView.class);
        target.mPaySuccessGoodsName = Utils.findRequiredViewAsType(source, R.id.pay_success_goods_name, "field 'mPaySuccessGoodsName'", TextView.class);
        target.mPaySuccessGoodsSubInfo = Utils.findRequiredViewAsType(source, R.id.pay_success_goods_sub_info, "field 'mPaySuccessGoodsSubInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        CashierPaySuccessView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPaySuccessSure = null;
        target.mPaySuccessGoodsLayout = null;
        target.mPaySuccessGoodsIcon = null;
        target.mPaySuccessGoodsName = null;
        target.mPaySuccessGoodsSubInfo = null;
    }
}
