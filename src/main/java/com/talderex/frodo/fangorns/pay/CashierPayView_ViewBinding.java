/*
 * Finds sixteen views of the pay screen by id and stores them in fields of a CashierPayView: goods
 * details, discount and voucher info, price, the payment choice, the pay button with its text and
 * progress, a notice, and a status checkbox. Unbind nulls them again. The constructor fills every
 * field before it returns, so the view's fields are either all bound or all null.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CashierPayView_ViewBinding implements Unbinder {
    private CashierPayView target;

    public CashierPayView_ViewBinding(CashierPayView target, View source) {
        this.target = target;

        target.mGoodsIcon = Utils.findRequiredViewAsType(source, R.id.goods_icon, "field 'mGoodsIcon'", ImageView.class);
        target.mGoodsName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'mGoodsName'", TextView.class);
        target.mGoodsSubInfo = Utils.findRequiredViewAsType(source, R.id.goods_sub_info, "field 'mGoodsSubInfo'", TextView.class);
        target.mMemberDiscountInfo = Utils.findRequiredViewAsType(source, R.id.member_discount_info, "field 'mMemberDiscountInfo'", TextView.class);
        target.mVoucherLayout = Utils.findRequiredViewAsType(source, R.id.voucher_layout, "field 'mVoucherLayout'", RelativeLayout.class);
        target.mVoucherhint = Utils.findRequiredViewAsType(source, R.id.voucher_hint, "field 'mVoucherhint'", TextView.class);
        target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
        // The payment and check-status containers are asked for only as ViewGroup, so the layout
        // may use any container class under those ids.
        target.mPaymentLayout = Utils.findRequiredViewAsType(source, R.id.payment_layout, "field 'mPaymentLayout'", ViewGroup.class);
        target.mPaymentIcon = Utils.findRequiredViewAsType(source, R.id.payment_icon, "field 'mPaymentIcon'", ImageView.class);
        // The pay button layout and bottom layout are fetched without a type, so they stay plain
        // View and any widget under those ids satisfies the lookup.
        target.mPayButtonLayout = Utils.findRequiredView(source, R.id.pay_button_layout, "field 'mPayButtonLayout'");
        target.mPayButtonText = Utils.findRequiredViewAsType(source, R.id.pay_button_text, "field 'mPayButtonText'", TextView.class);
        target.mPayProgress = Utils.findRequiredViewAsType(source, R.id.pay_progress, "field 'mPayProgress'", ProgressBar.class);
        target.mBottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
        target.mPayNotice = Utils.findRequiredViewAsType(source, R.id.pay_notice, "field 'mPayNotice'", TextView.class);
        target.mCheckStatusLayout = Utils.findRequiredViewAsType(source, R.id.check_status_layout, "field 'mCheckStatusLayout'", ViewGroup.class);
        target.mCheckStatus = Utils.findRequiredViewAsType(source, R.id.check_status, "field 'mCheckStatus'", CheckBox.class);
    }

    @Override
    public void unbind() {
        CashierPayView target = this.target;
        // A second unbind throws instead of passing quietly, because the first call cleared
        // target; whoever holds this Unbinder must call it exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target here arms the guard above for any repeat call, and it also stops this
        // object from keeping the view reachable.
        this.target = null;

        target.mGoodsIcon = null;
        target.mGoodsName = null;
        target.mGoodsSubInfo = null;
        target.mMemberDiscountInfo = null;
        target.mVoucherLayout = null;
        target.mVoucherhint = null;
        target.mPrice = null;
        target.mPaymentLayout = null;
        target.mPaymentIcon = null;
        target.mPayButtonLayout = null;
        target.mPayButtonText = null;
        target.mPayProgress = null;
        target.mBottomLayout = null;
        target.mPayNotice = null;
        target.mCheckStatusLayout = null;
        target.mCheckStatus = null;
    }
}
