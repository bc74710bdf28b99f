/*
 * Shows the details of one TuanOrder that is passed in through the fragment arguments. The order
 * is read in onCreate, and the views are filled in onCreateView, so the order must already be
 * there before the view is built. The screen shows the tips, order id, refund mode and service
 * phone, plus a suite-detail section that appears only when that text exists. Below that comes one
 * inflated row per token in a LinearLayout. A success banner is shown when the host activity's
 * intent carries the success status.
 */
package com.talderex.movie.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.data.model.TuanEntry;
import com.talderex.movie.data.model.TuanOrder;
import com.talderex.movie.util.DateUtils;
import com.talderex.movie.util.TuanTextUtils;

public class MyTuanFragment extends BaseFragment {

    private final String TAG = MyTuanListFragment.class.getName();

    private TextView mTvTuanStatus;
    private TextView mTvTips;
    private TextView mTvRefundMode;
    private TextView mTvTuanDetailTitle;
    private TextView mTvTuanDetail;
    private View mTuanDetailSeparate;
    private TextView mTvTuanOrderId;
    private TextView mServicePhone;
    private LinearLayout mTuanEntry;
    private TuanOrder mTuanOrder;
    private LayoutInflater mInflater;

    /**
     * Only this factory puts the order under "key_tuan_order". onCreate reads the arguments
     * without a null check, so the fragment has to be created here.
     */
    public static MyTuanFragment newInstance(TuanOrder order) {
        MyTuanFragment myTuanFragment = new MyTuanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_tuan_order", order);
        myTuanFragment.setArguments(bundle);
        return myTuanFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTuanOrder = bundle.getParcelable("key_tuan_order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept in a field because createTuanEntry inflates the token rows with it
        // after onCreateView has started.
        mInflater = inflater;
        View view = mInflater.inflate(R.layout.frg_my_tuan, container, false);
        mTuanEntry = (LinearLayout) view.findViewById(R.id.ll_my_tuan);
        mTvTuanStatus = (TextView) view.findViewById(R.id.tv_tuan_status);
        mTvTips = (TextView) view.findViewById(R.id.v_tips);
        mTvRefundMode = (TextView) view.findViewById(R.id.tv_tuan_refund_mode);
        mTvTuanDetailTitle = (TextView) view.findViewById(R.id.tv_tuan_detail_title);
        mTvTuanDetail = (TextView) view.findViewById(R.id.tv_tuan_detail);
        mTuanDetailSeparate = view.findViewById(R.id.v_tuan_detail_separate);
        mTvTuanOrderId = (TextView) view.findViewById(R.id.tv_tuan_order_id);
        mServicePhone = (TextView) view.findViewById(R.id.phone);
        mTvTips.setText(TuanTextUtils.parseTuanTips(mTuanOrder.deal.specialTips));
        mTvTuanOrderId.setText(mTuanOrder.id);
        mTvRefundMode.setText(mTuanOrder.deal.refundModeDesc);
        mServicePhone.setText(mTuanOrder.servicePhone);
        // The title, separator and detail views are changed only when suiteDetailPhone is
        // non-empty. Otherwise they keep the visibility the layout gives them.
        if (!TextUtils.isEmpty(mTuanOrder.deal.suiteDetailPhone)) {
            mTvTuanDetail.setVisibility(View.VISIBLE);
            mTvTuanDetailTitle.setVisibility(View.VISIBLE);
            mTuanDetailSeparate.setVisibility(View.VISIBLE);
            mTvTuanDetail.setText(mTuanOrder.deal.suiteDetailPhone);
        }
        // This call has to come after mInflater and mTuanEntry are assigned above, because the
        // token rows use both.
        showTuanEntry();
        showTuanStatus();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSherlockActivity().setTitle(getString(R.string.tuan_my_tuan_ticket_detail));
    }

    private void showTuanEntry() {
        // Each token becomes one row. The site name and validity range come from the order, so
        // every row shows the same values for them; only the token text and the color differ.
        for (TuanEntry tuanEntry : mTuanOrder.tokens) {
            mTuanEntry.addView(createTuanEntry(tuanEntry));
        }
    }

    private void showTuanStatus() {
        // The status comes from the host activity's intent, not from the fragment arguments. Any
        // value other than "tuan_status_success" leaves the banner as the layout defines it.
        String tuanStatus = getActivity().getIntent().getStringExtra("key_tuan_status");
        if ("tuan_status_success".equals(tuanStatus)) {
            mTvTuanStatus.setText(R.string.tuan_success);
            mTvTuanStatus.setVisibility(View.VISIBLE);
        }
    }

    private View createTuanEntry(TuanEntry tuanEntry) {
        // The parent is passed with attachToRoot false, so the row gets that parent's layout
        // params and is attached later by addView.
        View view = mInflater.inflate(R.layout.view_my_tuan, mTuanEntry, false);
        TextView tuanTitle = (TextView) view.findViewById(R.id.tv_tuan_title_val);
        TextView tuanCoupon = (TextView) view.findViewById(R.id.tv_tuan_token_val);
        TextView tuanValidity = (TextView) view.findViewById(R.id.tv_tuan_validity_val);
        tuanTitle.setText(mTuanOrder.siteName);
        tuanCoupon.setText(tuanEntry.token);
        tuanValidity.setText(getString(R.string.tuan_validity_date_val,
                DateUtils.formatDate(mTuanOrder.serviceStartAt), DateUtils.formatDate(mTuanOrder.serviceStopAt)));
        // Only a token whose status is exactly "ISSUED" gets a blue validity date. Every other
        // status, null included, gets gray.
        if ("ISSUED".equals(tuanEntry.status)) {
            tuanValidity.setTextColor(getResources().getColor(R.color.blue));
        } else {
            tuanValidity.setTextColor(getResources().getColor(R.color.gray));
        }
        return view;
    }
}
