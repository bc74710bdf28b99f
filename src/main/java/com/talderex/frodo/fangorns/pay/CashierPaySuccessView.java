/*
 * Shows the paid item after a successful payment and wires its single button to the next step in
 * CashierActivity. Views are bound once inflation finishes, and the button first returns to the
 * pay view. setOrder then sets the bottom margin by target kind and, only for a successful order,
 * fills icon, title and subtitle and rebinds the button. The button opens the share view when the
 * factory returns one for the target, and otherwise closes the cashier.
 */
package com.talderex.frodo.fangorns.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.fangorns.pay.model.Order;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

public class CashierPaySuccessView extends RelativeLayout {

    private Order order;

    @BindView(R.id.pay_success_goods_layout)
    View mPaySuccessGoodsLayout;

    @BindView(R.id.pay_success_goods_name)
    TextView mPaySuccessGoodsName;

    @BindView(R.id.pay_success_goods_sub_info)
    TextView mPaySuccessGoodsSubInfo;

    @BindView(R.id.sure)
    TextView mPaySuccessSure;

    @BindView(R.id.pay_success_goods_icon)
    ImageView mPaySuccessGoodsIcon;

    public CashierPaySuccessView(Context context) {
        super(context);
    }

    public CashierPaySuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must happen here, after the children exist. This default button action is
        // replaced by setOrder for paid orders.
        ButterKnife.bind(this);
        mPaySuccessSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check leaves the button inert when the view is hosted outside
                // CashierActivity.
                if (getContext() instanceof CashierActivity) {
                    ((CashierActivity) getContext()).showPayView();
                }
            }
        });
    }

    public void setOrder(Order order) {
        this.order = order;
        // A null order is stored, and nothing else changes.
        if (this.order == null) {
            return;
        }

        // A target kind of "4613" uses the member bottom margin; any other kind, or a null target,
        // uses the regular one.
        if (this.order.target != null && TextUtils.equals(this.order.target.kind, "4613")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPaySuccessGoodsLayout.getLayoutParams();
            params.bottomMargin = (int) Res.getDimensionPixelSize(R.dimen.cashier_pay_success_bottom_member);
            mPaySuccessGoodsLayout.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPaySuccessGoodsLayout.getLayoutParams();
            params.bottomMargin = (int) Res.getDimensionPixelSize(R.dimen.cashier_pay_success_bottom);
            mPaySuccessGoodsLayout.setLayoutParams(params);
        }

        // Everything below, including the page-view tracking, runs only for the success status;
        // other statuses leave the fields and button unchanged.
        if (TextUtils.equals(this.order.status, CashierPayView.STATUS_SUCCESS)) {
            Tracker.trackPageView(getContext(), "payment_success");

            // Each of icon, title and subtitle is hidden when its value is empty, so values from
            // an earlier order are not left visible.
            if (this.order.target != null && !TextUtils.isEmpty(this.order.target.coverUrl)) {
                mPaySuccessGoodsIcon.setVisibility(VISIBLE);
                ImageLoaderManager.load(this.order.target.coverUrl).into(mPaySuccessGoodsIcon, null);
            } else {
                mPaySuccessGoodsIcon.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(this.order.targetTitle)) {
                mPaySuccessGoodsName.setVisibility(VISIBLE);
                mPaySuccessGoodsName.setText(this.order.targetTitle);
            } else {
                mPaySuccessGoodsName.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(this.order.targetSubTitle)) {
                mPaySuccessGoodsSubInfo.setVisibility(VISIBLE);
                mPaySuccessGoodsSubInfo.setText(this.order.targetSubTitle);
            } else {
                mPaySuccessGoodsSubInfo.setVisibility(GONE);
            }

            // This share view is built only to check whether the target has one; showBuryView
            // builds its own when clicked. The cast requires the context to be an Activity.
            View shareView = PayShareFactory.getPayShareView((Activity) getContext(), this.order.target);
            if (shareView != null) {
                mPaySuccessSure.setText(R.string.menu_report_next);
                mPaySuccessSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() instanceof CashierActivity) {
                            ((CashierActivity) getContext()).showBuryView();
                        }
                    }
                });
            } else {
                mPaySuccessSure.setText(R.string.sure);
                mPaySuccessSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() instanceof CashierActivity) {
                            ((CashierActivity) getContext()).animateOutAndFinish();
                        }
                    }
                });
            }
        }
    }
}
