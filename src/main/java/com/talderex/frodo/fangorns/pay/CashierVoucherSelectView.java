/*
 * Shows a paged list of vouchers for one order, lets the user pick one, and reports the result
 * through a weakly held callback. Construction inflates the layout, binds the views and wires an
 * endless list whose load-more trigger fetches the next page of 20 from the current offset.
 * Tapping a usable voucher sends a bind request for the order. While that request runs, the
 * visible progress bar acts as a busy flag that blocks further taps. A successful reply replaces
 * order and selectedVoucherId before the callback receives the new order, while the back arrow and
 * a repeat tap report the order unchanged.
 */
package com.talderex.frodo.fangorns.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.pay.model.Order;
import com.talderex.frodo.fangorns.pay.model.Voucher;
import com.talderex.frodo.fangorns.pay.model.Vouchers;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

import java.lang.ref.WeakReference;

public class CashierVoucherSelectView extends RelativeLayout {

    @BindView(R.id.list)
    EndlessRecyclerView mList;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.back)
    ImageView mBack;

    @BindView(R.id.no_voucher_layout)
    View mSelectNoVoucherLayout;

    @BindView(R.id.no_voucher_status)
    CheckBox mSelectNoVoucher;

    VoucherAdapter adapter;

    /**
     * Must be set by the owner before the first page loads, since loadVouchers and each bind
     * request read order.id; replaced by the server's order after every successful bind.
     */
    Order order;

    /**
     * Held weakly so the view does not keep its receiver alive; every caller checks both the
     * reference and get() for null, so a cleared receiver just drops the notification.
     */
    WeakReference<VoucherSelectedCallback> callback;
    /**
     * Empty means no voucher is bound; compared with a tapped voucher's id to skip a repeat
     * request.
     */
    String selectedVoucherId = "";

    /**
     * Running offset for the next page, summed from each reply's count field rather than from the
     * list size.
     */
    private int loadedCount;

    public CashierVoucherSelectView(Context context) {
        super(context);
        init();
    }

    public CashierVoucherSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_vouchers, this, true);
        ButterKnife.bind(this, this);
        adapter = new VoucherAdapter(getContext());
        // Each load-more trigger asks for the page starting at loadedCount, so successive pages
        // follow on as replies advance it.
        mList.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView erv) {
                loadVouchers(loadedCount);
            }
        });
        mList.setAdapter(adapter);
        mList.startLoadMore();
        loadedCount = 0;

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports the current order as it stands, with whatever voucher is bound at
                // that moment.
                if (callback != null && callback.get() != null) {
                    callback.get().onVoucherSelected(order);
                }
            }
        });
    }

    /**
     * Requests up to 20 vouchers from offset start and appends them; e.g. with total 45, replies
     * of 20, 20 and 5 move loadedCount to 20, 40 and 45, and hasMore turns false only after the
     * third.
     */
    void loadVouchers(int start) {
        HttpRequest.Builder<Vouchers> builder = PayApi.getUsableVouchersRequest(order.id, start, 20);
        builder.listener = new Listener<Vouchers>() {

            @Override
            public void onSuccess(Vouchers vouchers) {
                loadedCount += vouchers.count;
                adapter.addAll2(vouchers.vouchers);
                mList.finishLoadMore();
                boolean hasMore = vouchers.total > loadedCount;
                mList.setHasMore(hasMore);
                // The empty hint replaces the list only when the adapter holds no vouchers at all,
                // so a later empty page leaves earlier vouchers visible.
                if (adapter.getDataCount() == 0){
                    mList.setVisibility(GONE);
                    mEmptyHint.setVisibility(VISIBLE);
                } else {
                    mList.setVisibility(VISIBLE);
                    mEmptyHint.setVisibility(GONE);
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A failed page only ends the loading state; loadedCount is unchanged, so the next
                // load-more asks for the same offset again.
                mList.finishLoadMore();
                return false;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // The footer layout's root must be a TextView, or this cast throws ClassCastException.
            text = (TextView) itemView;
        }

    }

    class VoucherAdapter extends RecyclerArrayAdapter<Voucher, RecyclerView.ViewHolder> {

        private LayoutInflater inflater3;

        public VoucherAdapter(Context context) {
            super(context);
            inflater3 = LayoutInflater.from(context);
        }

        /**
         * One extra slot for the footer after the vouchers; e.g. 3 vouchers give 4 items with the
         * footer at position 3, and with no vouchers the footer alone sits at position 0.
         */
        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 is the footer at the last position; every other position is a voucher row of
            // type 1.
            if (position == getItemCount() - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new VoucherViewHolder(inflater3.inflate(R.layout.item_list_voucher, parent, false));
            } else if (viewType == 2) {
                return new FooterViewHolder(inflater3.inflate(R.layout.view_select_voucher_footer, parent, false));
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VoucherViewHolder) {
                final Voucher voucher = getItem(position);
                VoucherViewHolder viewHolder = (VoucherViewHolder) holder;
                viewHolder.view.bindVoucher(voucher, true, false);
                // Both branches set the listener and the enabled state because holders are
                // recycled: without the reset, a row reused for an unusable voucher would keep the
                // previous voucher's click handler.
                if (!voucher.canUse) {
                    viewHolder.view.setOnClickListener(null);
                    viewHolder.view.setEnabled(false);
                } else {
                    viewHolder.view.setEnabled(true);
                    viewHolder.view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A visible progress bar means a bind request is in flight, so the tap
                            // is refused with a wait message instead of sending a second request.
                            if (mProgressBar.getVisibility() == View.VISIBLE) {
                                Toaster.showTextRes(CashierVoucherSelectView.this.getContext(), R.string.cashier_pay_voucher_select_wait, CashierVoucherSelectView.this);
                                return;
                            }
                            if(TextUtils.equals(selectedVoucherId, voucher.id)) {
                                //selected twice.
                                if(callback != null && callback.get() != null) {
                                    callback.get().onVoucherSelected(order);
                                }
                                return;
                            }
                            mProgressBar.setVisibility(VISIBLE);
                            HttpRequest.Builder<Order> builder = PayApi.bindVoucherRequest(order.id,voucher.id);
                            builder.listener = new Listener<Order>() {
                                @Override
                                public void onSuccess(Order o) {
                                    mProgressBar.setVisibility(GONE);
                                    // The order and the selection are replaced only on success, so
                                    // a failed bind leaves the previous voucher selected.
                                    CashierVoucherSelectView.this.order = o;
                                    selectedVoucherId = voucher.id;
                                    if (callback != null && callback.get() != null) {
                                        callback.get().onVoucherSelected(order);
                                    }
                                }

                            };
                            builder.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    mProgressBar.setVisibility(GONE);
                                    return false;
                                }
                            };
                            HttpRequest request = builder.build();
                            FrodoApi.getInstance().submit(request);
                        }
                    });
                }
            } else if(holder instanceof FooterViewHolder) {
                FooterViewHolder viewHolder = (FooterViewHolder) holder;
                viewHolder.text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the footer hands a fixed URI to Utils.openUri.
                        Utils.openUri("douban://talderex.com/mine/wallet");
                    }
                });
            }

        }

    }

    class VoucherViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item)
        VoucherView view;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            // Fills view from the row layout by its id item.
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Receives the order as it stands after back, a repeat tap, or a successful bind or unbind.
     */
    interface VoucherSelectedCallback {

        void onVoucherSelected(Order order);

    }
}
