/*
 * Lists the logged-in user's TuanOrders and lets the user open or pay for each one. The lifecycle
 * sets things up in order: onCreate makes the list and its adapter, onCreateView finds the views,
 * onViewCreated attaches the adapter, and onActivityCreated starts loading. Loading either asks
 * for login or runs MyTuanOrderTask in the background. The task switches between progress, error
 * and list views and fills mTuanOrders. Tapping a row sends the order by status to the pay screen
 * or the detail screen, and a pay result replaces the matching order in place.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.model.Session;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.MyTuanActivity;
import com.talderex.movie.app.TuanPayActivity;
import com.talderex.movie.data.model.ResultSet;
import com.talderex.movie.data.model.TuanOrder;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.DateUtils;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.ErrorView;

import java.util.ArrayList;
import java.util.List;

public class MyTuanListFragment extends BaseFragment {
    private static final String TAG = MyTuanListFragment.class.getName();
    private ProgressBar mProgressBar;
    private ErrorView mErrorView;
    private ListView mListView;

    private List<TuanOrder> mTuanOrders;
    private MyTuanOrderAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter keeps this same list instance. Every refresh changes it in place and then
        // calls notifyDataSetChanged, so assigning a new list to the field would cut it off from
        // the adapter.
        mTuanOrders = new ArrayList<TuanOrder>();
        mAdapter = new MyTuanOrderAdapter(getActivity(), mTuanOrders);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_tuan_list, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
        mErrorView = (ErrorView) view.findViewById(R.id.v_error);
        mListView = (ListView) view.findViewById(R.id.v_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSherlockActivity().setTitle(getString(R.string.mytuan));
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here and not in onCreate, because the task touches the views and the
        // activity.
        load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // For request 101, a successful result loads the orders. Any other result closes the whole
        // activity.
        case 101:
            if (resultCode == Activity.RESULT_OK) {
                loadOrder();
            } else {
                getActivity().finish();
            }
            break;
        // Request 1313 is the code mapClick uses to open TuanPayActivity.
        case 1313:
            if (resultCode == Activity.RESULT_OK) {
                TuanOrder orderFromPay = data.getParcelableExtra("key_tuan_order");
                if (orderFromPay != null) {
                    // position counts the index by hand because the for-each loop gives none. Only
                    // the first order with the same id is replaced, and the loop stops right away.
                    // If no id matches, nothing changes.
                    int position = 0;
                    for (TuanOrder tuanOrder : mTuanOrders) {
                        if (tuanOrder.id.equals(orderFromPay.id)) {
                            mTuanOrders.set(position, orderFromPay);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                        position++;
                    }
                }
            }
            break;
        }
    }

    private void load() {
        Session s = getProvider().getLoginedUser();
        // A missing session or an empty access token both count as logged out.
        if (s == null || s.accessToken.equals("")) {
            startLogin();
        } else {
            loadOrder();
        }
    }

    private void loadOrder() {
        MyTuanOrderTask task = new MyTuanOrderTask(getActivity());
        task.smartExecute();
        // A new task is created on every call, so the retry buttons below can start a fresh load
        // each time.
        addTask(task);
    }

    private class MyTuanOrderTask extends BaseAsyncTask<Void, Void, ResultSet<TuanOrder>> {

        public MyTuanOrderTask(Activity activity) {
            super(activity);
        }

        @Override
        protected ResultSet<TuanOrder> onExecute(Void... params) throws Exception {
            return getProvider().getMyTuanOrders(0, 0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown and the error and list views are hidden first. That way a
            // retry from the error view starts again from a clean loading state.
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            // The same message is shown twice, once as a short toast and once as the error view's
            // text, and its retry button calls loadOrder again.
            String msg = ErrorUtils.getExceptionMessage(exception, getContext());
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            hideView(mProgressBar, false);
            showView(mErrorView, true);
            mErrorView.setErrorText(msg);
            mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {
                @Override
                public void onClick() {
                    loadOrder();
                }
            });
        }

        @Override
        protected void onPostExecuteSuccess(ResultSet<TuanOrder> tuanOrderResultSet) {
            super.onPostExecuteSuccess(tuanOrderResultSet);
            // An empty result shows the no-data text with a retry button. mTuanOrders is left with
            // whatever it held before.
            if (tuanOrderResultSet.data.isEmpty()) {
                mErrorView.setErrorText(getString(R.string.no_data));
                mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {
                    @Override
                    public void onClick() {
                        loadOrder();
                    }
                });
                showView(mErrorView, true);
                hideView(mProgressBar, true);
            } else {
                // On a non-empty result the old contents are replaced completely, not appended,
                // and then the list is revealed.
                mTuanOrders.clear();
                mTuanOrders.addAll(tuanOrderResultSet.data);
                mAdapter.notifyDataSetChanged();
                showView(mListView, true);
                hideView(mProgressBar, true);
            }
        }
    }

    /**
     * Shows mTuanOrders, the list it is given, row by row. It does not copy it.
     */
    private class MyTuanOrderAdapter extends BaseAdapter {

        private Context context;
        private List<TuanOrder> orders;
        private LayoutInflater inflater;

        public MyTuanOrderAdapter(Context context, List<TuanOrder> orders) {
            this.context = context;
            this.orders = orders;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, so it does not stay fixed for an order when the
            // list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A newly inflated row stores its looked-up views in a ViewHoler tag. A recycled row
            // reads them back instead of calling findViewById again.
            ViewHoler viewHoler = null;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_my_tuan, parent, false);
                viewHoler = new ViewHoler();
                viewHoler.tuanTitle = (TextView) convertView.findViewById(R.id.tv_tuan_title);
                viewHoler.tuanStatus = (TextView) convertView.findViewById(R.id.tv_tuan_status);
                viewHoler.tuanCount = (TextView) convertView.findViewById(R.id.tv_tuan_count);
                viewHoler.tuanFrame = (FrameLayout) convertView.findViewById(R.id.item_tuan);
                convertView.setTag(viewHoler);
            } else {
                viewHoler = (ViewHoler) convertView.getTag();
            }

            final TuanOrder order = orders.get(position);

            viewHoler.tuanTitle.setText(order.siteName);
            viewHoler.tuanCount.setText(getString(R.string.tuan_quantity, order.quantity));
            viewHoler.tuanStatus.setText(mapOrderStatus(order.status, order.canBeUesd, order.serviceStopAt));
            // The listener is set on every bind, so a recycled row always calls mapClick with the
            // order now at this position, not the one it showed before.
            viewHoler.tuanFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mapClick(order);
                }
            });
            return convertView;
        }

        /**
         * Turns a server status into display text. The five pending-payment statuses share the
         * wait-pay text. "ORDER_ISSUED_OK" shows the formatted deadDate only when canBeUsed is
         * true and the failure text otherwise. For example, "ORDER_PAY_OK" gives the paying text.
         * Any status not listed falls through to the failure text.
         */
        private String mapOrderStatus(String status, Boolean canBeUsed, String deadDate) {
            if ("ORDER_CREATED_AND_WAIT_PAY".equals(status) || "ORDER_PAYING".equals(status)
                    || "ORDER_PAY_AMOUNT_MISMATCH".equals(status) || "ORDER_PAY_EXPIRED_AND_BE_REFUNDING".equals(status)
                    || "ORDER_PAY_FAIL".equals(status)) {
                return getString(R.string.tuan_order_wait_pay);
            } else if ("ORDER_ISSUED_OK".equals(status)) {
                return canBeUsed ? getString(R.string.tuan_order_issued_ok, DateUtils.formatDate(deadDate))
                        : getString(R.string.tuan_order_failure);
            } else if ("ORDER_ISSUEING".equals(status) || "ORDER_PAY_OK".equals(status)) {
                return getString(R.string.tuan_order_paying);
            } else if ("ORDER_CANCELED_BY_SYS".equals(status) || "ORDER_CANCELED_BY_USER".equals(status)) {
                return getString(R.string.order_is_cancelled);
            } else if ("ORDER_ISSUED_FAIL".equals(status)) {
                return getString(R.string.tuan_order_issued_fail);
            } else if ("ORDER_REFUND_FAIL".equals(status)) {
                return getString(R.string.refund_fail);
            } else if ("ORDER_REFUND_OK".equals(status)) {
                return getString(R.string.refund_success);
            } else if ("ORDER_REFUNDING".equals(status)) {
                return getString(R.string.refunding);
            } else {
                return getString(R.string.tuan_order_failure);
            }
        }

        /**
         * Only two groups of statuses react to a tap. The same five pending-payment statuses open
         * the pay screen for result 1313. "ORDER_ISSUED_OK" opens MyTuanActivity with no result,
         * through the adapter's context, with FLAG_ACTIVITY_NEW_TASK. Every other status does
         * nothing.
         */
        private void mapClick(TuanOrder order) {
            String status = order.status;
            Intent intent;
            if ("ORDER_CREATED_AND_WAIT_PAY".equals(status)
                    || "ORDER_PAYING".equals(status)
                    || "ORDER_PAY_EXPIRED_AND_BE_REFUNDING".equals(status)
                    || "ORDER_PAY_AMOUNT_MISMATCH".equals(status)
                    || "ORDER_PAY_FAIL".equals(status)) {
                intent = new Intent(getActivity(), TuanPayActivity.class);
                intent.putExtra("key_tuan_order", order);
                startActivityForResult(intent, 1313);
            } else if ("ORDER_ISSUED_OK".equals(status)) {
                intent = new Intent(context, MyTuanActivity.class);
                intent.putExtra("key_tuan_order", order);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * This class is static and holds only view references, so the tag keeps no pointer back to the
     * fragment.
     */
    private static class ViewHoler {
        public TextView tuanTitle;
        public TextView tuanStatus;
        public TextView tuanCount;
        public FrameLayout tuanFrame;
    }
}
