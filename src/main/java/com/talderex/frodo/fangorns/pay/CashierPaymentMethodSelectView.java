/*
 * Shows a list of payment methods and reports the user's pick through a weakly held callback. init
 * inflates the layout into this view and binds its list and back button; the back button reports
 * null. PaymentMethodSelectorAdapter draws each PayType row from a recycled ViewHolder. For the
 * wallet option it compares balance against price both to dim the row and, through isEnabled, to
 * block choosing it. Item taps reach the same callback field through
 * PaymentMethodItemClickListener.
 */
package com.talderex.frodo.fangorns.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;

import java.lang.ref.WeakReference;

public class CashierPaymentMethodSelectView extends RelativeLayout {

    @BindView(R.id.list)
    ListView mList;
    @BindView(R.id.back)
    ImageView mBack;

    /**
     * Held weakly so this view does not keep the receiver alive; once the receiver is collected,
     * the back button and item taps do nothing. It is package-private because
     * PaymentMethodItemClickListener reads it directly.
     */
    WeakReference<PaymentMethodSelectCallback> callback;

    public CashierPaymentMethodSelectView(Context context) {
        super(context);
        init();
    }

    public CashierPaymentMethodSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true adds the layout's views as children of this view, and
        // this has to happen before bind so that the list and back ids can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pay_method_select, this, true);
        ButterKnife.bind(this, this);

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentMethodSelectCallback cb = callback != null ? callback.get() : null;
                if (cb != null) {
                    // null stands for leaving without a choice, so every receiver must accept a
                    // null PayType.
                    cb.onPayTypeSelected(null);
                }
            }
        });
    }

    public enum PayType {
        WECHAT(0, "wechatpay"),
        ALIPAY(1, "alipay"),
        DOUBAN(2, "doubanpay");

        public final int value;
        public final String type;
        PayType(int value, String type) {
            this.value = value;
            this.type = type;
        }
    }

    interface PaymentMethodSelectCallback {
        void onPayTypeSelected(PayType type);
    }

    /**
     * Items are cast to PayType, so only PayType constants may be added. Balance and price are
     * fixed when the adapter is built, so a changed balance or price needs a new adapter.
     */
    static class PaymentMethodSelectorAdapter extends BaseArrayAdapter {
        private double balance;
        private double price;

        @Override
        public final View createItemView(Object o, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            PayType item = (PayType) o;
            ViewHolder holder;
            // Rows are recycled: a new row gets a ViewHolder stored in its tag, and a reused row
            // reads that holder back, so each row's views are looked up only once.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_payment_method, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each branch sets the description, icon, title and divider itself, because a recycled
            // row may still show another method's state. The WeChat and Alipay branches clear the
            // icon background left by a wallet row, and the wallet branch clears the image left by
            // the others. A null item leaves the row as it was last drawn.
            if (item != null) {
                switch (item) {
                    case WECHAT:
                        holder.desc.setVisibility(View.GONE);
                        holder.icon.setBackgroundResource(0);
                        holder.icon.setImageResource(R.drawable.ic_wechat_pay);
                        holder.title.setText(R.string.cashier_pay_wechat);
                        holder.title.setTextColor(Res.getColor(R.color.douban_gray));
                        holder.divider.setVisibility(View.VISIBLE);
                        break;
                    case ALIPAY:
                        holder.desc.setVisibility(View.GONE);
                        holder.icon.setBackgroundResource(0);
                        holder.icon.setImageResource(R.drawable.ic_ali_pay);
                        holder.title.setText(R.string.cashier_pay_alipay);
                        holder.title.setTextColor(Res.getColor(R.color.douban_gray));
                        holder.divider.setVisibility(View.VISIBLE);
                        break;
                    case DOUBAN:
                        // The description fills the balance into a format string: a balance of
                        // 30.0 is passed as "30" and 30.5 as "30.5".
                        holder.title.setText(R.string.cashier_pay_douban);
                        // Whole amounts are shown without a decimal part
                        holder.desc.setText(AppContext.getApplication().getResources().getString(
                                R.string.cashier_douban_wallet_cash_values,
                                balance == Math.rint(balance) ? String.valueOf((int) balance):  String.valueOf(balance)));
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.icon.setImageDrawable(null);
                        // Equal amounts count as enough. A balance of 20 with a price of 20 draws
                        // the normal icon and colors, while 19.5 with a price of 20 draws the
                        // disabled icon and 28-percent gray text.
                        if (balance >= price) {
                            holder.icon.setBackgroundResource(R.drawable.ic_douban_pay);
                            holder.title.setTextColor(Res.getColor(R.color.douban_gray));
                            holder.desc.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.ic_douban_pay_disabled);
                            holder.title.setTextColor(Res.getColor(R.color.douban_gray_28_percent));
                            holder.desc.setTextColor(Res.getColor(R.color.douban_gray_28_percent));
                        }
                        holder.divider.setVisibility(View.GONE);
                        break;
                }
            }
            return convertView;
        }

        final class ViewHolder {
            @BindView(R.id.icon)
            ImageView icon;
            @BindView(R.id.title)
            TextView title;
            @BindView(R.id.desc)
            TextView desc;
            @BindView(R.id.divider)
            View divider;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        public PaymentMethodSelectorAdapter(Context context, double balance, double price) {
            super(context);
            this.balance = balance;
            this.price = price;
        }

        /**
         * This matches the dimmed drawing above: ListView checks isEnabled before it handles a
         * tap, so a wallet row the balance does not cover cannot be picked. Every other row defers
         * to the base adapter.
         */
        @Override
        public boolean isEnabled(int position) {
            // Wallet payment can't be chosen when the balance doesn't cover the price
            if (getItem(position) == PayType.DOUBAN && balance < price) {
                return false;
            }
            return super.isEnabled(position);
        }
    }
}
