/*
 * Connects VoucherView's annotated fields to its inflated children: the constructor looks up each
 * id in source and stores the typed view on the target, and unbind sets every field back to null
 * and drops its target. It can unbind only once.
 */
package com.talderex.frodo.fangorns.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VoucherView_ViewBinding implements Unbinder {
    private VoucherView target;

    /**
     * Each lookup fails when the id is absent or the view has another type; the quoted field name
     * goes into that error message.
     */
    public VoucherView_ViewBinding(VoucherView target, View source) {
        this.target = target;

        target.mSelectBox = Utils.findRequiredViewAsType(source, R.id.select_box, "field 'mSelectBox'", ImageView.class);
        target.mVoucherIdentify = Utils.findRequiredViewAsType(source, R.id.voucher_identify, "field 'mVoucherIdentify'", ImageView.class);
        target.mVoucherVipFlag = Utils.findRequiredViewAsType(source, R.id.voucher_vip_flag, "field 'mVoucherVipFlag'", ImageView.class);
        target.mPriceLayout = Utils.findRequiredViewAsType(source, R.id.price_layout, "field 'mPriceLayout'", LinearLayout.class);
        target.mCurrency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'mCurrency'", TextView.class);
        target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
        target.mDiscount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'mDiscount'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mExpirationTime = Utils.findRequiredViewAsType(source, R.id.expiration_time, "field 'mExpirationTime'", TextView.class);
        target.mCondition = Utils.findRequiredViewAsType(source, R.id.condition, "field 'mCondition'", TextView.class);
        // mActionLayout is declared as a plain View, so it uses the lookup that checks presence
        // but not type.
        target.mActionLayout = Utils.findRequiredView(source, R.id.action_layout, "field 'mActionLayout'");
        target.mAction = Utils.findRequiredViewAsType(source, R.id.action, "field 'mAction'", TextView.class);
        target.mActionArrow = Utils.findRequiredViewAsType(source, R.id.action_arrow, "field 'mActionArrow'", ImageView.class);
        target.mVoucherStatus = Utils.findRequiredViewAsType(source, R.id.voucher_status, "field 'mVoucherStatus'", ImageView.class);
    }

    /**
     * The target reference is cleared first, so a second call finds null and throws instead of
     * clearing twice. After this, bindVoucher would hit null fields.
     */
    @Override
    public void unbind() {
        VoucherView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSelectBox = null;
        target.mVoucherIdentify = null;
        target.mVoucherVipFlag = null;
        target.mPriceLayout = null;
        target.mCurrency = null;
        target.mPrice = null;
        target.mDiscount = null;
        target.mTitle = null;
        target.mExpirationTime = null;
        target.mCondition = null;
        target.mActionLayout = null;
        target.mAction = null;
        target.mActionArrow = null;
        target.mVoucherStatus = null;
    }
}
