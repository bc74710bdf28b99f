/*
 * Shows the signed-in user's ticket orders as a paged list, and sends a tapped order to payment or
 * to a ticket view according to its status. load() starts an OrdersTask that fetches 20 orders
 * from a given offset. Its callbacks either build a TicketAdapter over the first page or append
 * later pages to the same list, and they switch between the full-screen spinner, the error view
 * and the footer spinner. mOrders being null marks the state before any page has arrived, so the
 * refresh menu item and a successful payment result reset it to null and reload from offset 0.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.model.in.movie.Order;
import com.talderex.model.in.movie.Orders;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.PaymentActivity;
import com.talderex.movie.app.TicketActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.PreferenceUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.RefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import natalya.log.NLog;

public class TicketsFragment extends BaseFragment {

    private static final String TAG = TicketsFragment.class.getName();

    private ListView mListView;
    private ProgressBar mProgressBar;
    private ErrorView mError;
    private RefreshView mRefreshView;
    /**
     * Image options shared by every row: the default movie drawable shows while loading, for an
     * empty address and on failure, and images are cached in memory and on disc.
     */
    private DisplayImageOptions mOptions;

    /**
     * All orders loaded so far, or null until the first non-empty page arrives; OrdersTask checks
     * for null to decide between building the adapter and appending to it.
     */
    private Orders mOrders;
    private TicketAdapter mAdapter;
    /**
     * Request code that ties the payment screen launch to onActivityResult, where a RESULT_OK
     * reply triggers a full reload.
     */
    private static final int REQUSTCODE_TICKET = 301;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptions = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .showStubImage(R.drawable.ic_movie_default)
                .showImageForEmptyUri(R.drawable.ic_movie_default)
                .showImageOnFail(R.drawable.ic_movie_default)
                .displayer(new BaseBitmapDisplayer()).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.frg_list, container, false);

        mListView = (ListView) root.findViewById(android.R.id.list);
        mProgressBar = (ProgressBar) root.findViewById(android.R.id.progress);
        mError = (ErrorView) root.findViewById(android.R.id.empty);

        // The footer sits below the last row and loads the next page when clicked; OrdersTask
        // hides it once it decides no more pages remain.
        mRefreshView = new RefreshView(getActivity());
        mListView.addFooterView(mRefreshView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                Order o = (Order) adapterView.getAdapter().getItem(position);
                NLog.d(TAG, o.toString());
                // This Bundle is used only by the dialog paths; the activity paths pass the same
                // order as an intent extra under the same key.
                Bundle b = new Bundle();
                b.putParcelable("com.talderex.movie.ticket.Order", o);
                // Statuses are compared ignoring case. An unpaid order opens PaymentActivity in
                // mode 2 and waits for a result. Issued, issuing, refunding and refunded orders
                // open the ticket view, and so do failed or expired orders. Any other status does
                // nothing on tap.
                if (o.status.equalsIgnoreCase("ORDER_READY_TO_PAY")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PaymentActivity.class);
                    intent.putExtra("com.doubam.movie.mode.payment", 2);
                    intent.putExtra("com.talderex.movie.ticket.Order", o);
                    startActivityForResult(intent, REQUSTCODE_TICKET);
                } else if (o.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")
                        || o.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING") || o.status.equalsIgnoreCase("ORDER_REFUNDING")
                        || o.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")) {
                    // The ticket-beta preference chooses between a dialog inside this activity,
                    // tagged with the order id, and a separate TicketActivity.
                    if (PreferenceUtils.getTicketBetaMode(getActivity())) {
                        TicketDialogFragment dialogFragment = (TicketDialogFragment) SherlockDialogFragment.instantiate(
                                getActivity(), TicketDialogFragment.class.getName(), b);
                        dialogFragment.show(getSherlockActivity().getSupportFragmentManager(), o.id);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TicketActivity.class);
                        intent.putExtra("com.talderex.movie.ticket.Order", o);
                        startActivity(intent);
                    }
                } else if (o.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING")
                        || o.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")
                        || o.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_BE_REFUNDING")
                        || o.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS")) {
                    // Same choice as the branch above, applied to orders whose issuing failed or
                    // whose payment expired.
                    if (PreferenceUtils.getTicketBetaMode(getActivity())) {
                        TicketDialogFragment dialogFragment = (TicketDialogFragment) SherlockDialogFragment.instantiate(
                                getActivity(), TicketDialogFragment.class.getName(), b);
                        dialogFragment.show(getSherlockActivity().getSupportFragmentManager(), o.id);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TicketActivity.class);
                        intent.putExtra("com.talderex.movie.ticket.Order", o);
                        startActivity(intent);
                    }
                }
            }
        });

        mRefreshView.setOnClickListener(new RefreshView.OnClickListener() {

            public void onClick() {
                // The current list size is the next offset: with 40 orders loaded, the next
                // request starts at 40.
                load(mOrders.orders.size());
            }
        });
        return root;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSherlockActivity().setTitle(R.string.suggestion_my_ticket);
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the payment request reloads the list. Clearing mOrders makes
        // the next success build a fresh adapter instead of appending to the old list.
        if (requestCode == REQUSTCODE_TICKET && resultCode == Activity.RESULT_OK) {
            mOrders = null;
            showView(mProgressBar, false);
            hideView(mListView, false);
            mRefreshView.show();
            load(0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu.FIRST serves as the item id, which is what onOptionsItemSelected matches.
        MenuItem refreshItem = menu.add(Menu.FIRST, Menu.FIRST, Menu.FIRST, R.string.refresh);
        refreshItem.setIcon(R.drawable.ic_action_refresh);
        refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST:
                // Same reset as after a payment: drop the list, show the spinner, bring back a
                // footer that an earlier last page may have hidden, and fetch again from offset 0.
                mOrders = null;
                showView(mProgressBar, false);
                hideView(mListView, false);
                mRefreshView.show();
                load(0);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        // The first page always starts at offset 0.
        load(0);
    }

    /**
     * Registers the task with the fragment through addTask before running it.
     */
    private void load(int start) {
        OrdersTask task = new OrdersTask(getActivity(), getProvider(), start);
        addTask(task);
        task.smartExecute();
    }

    private class OrdersTask extends BaseAsyncTask<Void, Void, Orders> {

        private int mStart;
        private OAuthDataProvider mProvider;

        public OrdersTask(Activity activity, OAuthDataProvider provider, int start) {
            super(activity);
            this.mStart = start;
            this.mProvider = provider;
        }

        @Override
        protected Orders onExecute(Void... voids) throws Exception {
            // Fixed page size of 20, starting at the offset given to the constructor.
            return mProvider.getMyOrders(mStart, 20);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With nothing loaded, the full-screen spinner shows; otherwise this is a next-page
            // request and only the footer's own spinner turns on.
            if (mOrders == null) {
                showView(mProgressBar, false);
            } else if (mRefreshView != null) {
                if (mRefreshView.getProgressBarVisibility() != View.VISIBLE) {
                    mRefreshView.setProgressBarVisibility(View.VISIBLE);
                }
            }
        }


        protected void onPostExecuteSuccess(Orders orders) {
            super.onPostExecuteSuccess(orders);
            // A null or empty result counts as the end of the data. It shows the empty-orders
            // message if nothing was loaded yet, and otherwise just hides the footer.
            if (orders != null && orders.orders.size() > 0) {

                // Each order still awaiting payment is passed, with the provider, to
                // SystemUtils.setTimeDiff before the orders are stored or shown.
                for (int i = 0; i < orders.orders.size(); i++) {
                    Order o = orders.orders.get(i);
                    if (o.status.equalsIgnoreCase("ORDER_READY_TO_PAY")) {
                        SystemUtils.setTimeDiff(o, mProvider);
                    }
                }
                // The first page becomes mOrders, and its list is handed to the adapter directly,
                // so pages later appended to mOrders.orders appear after notifyDataSetChanged.
                if (mOrders == null) {
                    mOrders = orders;
                    mAdapter = new TicketAdapter(getActivity(), mOrders.orders);
                    mListView.setAdapter(mAdapter);
                    showView(mListView, true);
                } else {
                    mOrders.orders.addAll(orders.orders);
                    mOrders.count += orders.count;
                    mAdapter.notifyDataSetChanged();
                }
                // The footer hides when a page's list size differs from its count field, or when
                // the accumulated size reaches total. For example, with total 45 and pages of 20,
                // 20 and 5 rows, the third page brings the size to 45 and hides it.
                if ((orders.orders.size() < orders.count) || (orders.orders.size() > orders.count)
                        || (mOrders.orders.size() == mOrders.total)) {
                    mRefreshView.hide();
                }
            } else {
                if (mOrders == null) {
                    mError.setErrorText(getString(R.string.my_orders_empty));
                    // The retry button is hidden because the request succeeded and simply returned
                    // no orders.
                    mError.getErrorButton().setVisibility(View.GONE);
                    showView(mError, false);
                } else {
                    mRefreshView.hide();
                }
            }
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            ErrorUtils.displayError(exception, getContext(), 0);
            mError.setErrorText(getString(R.string.error_load));
            // After a failed next-page request the loaded rows stay on screen; the error view
            // replaces the list only when nothing was loaded.
            if (mOrders == null) {
                showView(mError, false);
            }
            // Retry reloads from offset 0 while mOrders is still null, so a success there builds a
            // new adapter.
            mError.setOnErrorButtonClick(new ErrorView.CallBack() {

                public void onClick() {
                    showView(mProgressBar, false);
                    hideView(mError, false);
                    load(0);
                }
            });
        }

        @Override
        protected void onPostExecuted(Orders orders) {
            super.onPostExecuted(orders);
            // Turns off whichever spinner onPreExecute showed, checking visibility first.
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                hideView(mProgressBar, false);
            }
            if (mRefreshView.getProgressBarVisibility() == View.VISIBLE) {
                mRefreshView.setProgressBarVisibility(View.GONE);
            }
        }
    }

    private class TicketAdapter extends BaseAdapter {

        private Context context;

        private List<Order> orders;

        private TicketAdapter(Context context, List<Order> orders) {
            this.context = context;
            this.orders = orders;
        }

        public int getCount() {
            return orders.size();
        }

        /**
         * Positions past the end return null instead of throwing.
         */
        public Order getItem(int position) {
            return position < orders.size() ? orders.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ticket, null);
                holder = new ViewHolder();
                holder.iv_movie = (ImageView) convertView.findViewById(R.id.iv_movieImage);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Order o = getItem(position);
            // If anything from the order down to the medium image is missing, a null address is
            // passed, which the options turn into the default drawable.
            if (o != null && o.schedule != null && o.schedule.subject != null && o.schedule.subject.images != null
                    && o.schedule.subject.images.medium != null) {
                ImageLoader.getInstance().displayImage(o.schedule.subject.images.medium, holder.iv_movie, mOptions);
            } else {
                ImageLoader.getInstance().displayImage(null, holder.iv_movie, mOptions);
            }
            holder.tv_title.setText(o.schedule.subject.title);
            holder.tv_subtitle.setText(StringUtils.getDisplayDateTime(o.schedule.time));
            String status = "";

            // Refunding and refunded orders show as issued, and failed or expired ones reuse the
            // waiting-for-pay colour. Any other status leaves the text empty, while the colour
            // stays as the recycled row last had it.
            if (o.status.equalsIgnoreCase("ORDER_READY_TO_PAY")) {
                status = getString(R.string.wating_for_pay);
                holder.tv_status.setTextColor(Color.parseColor(getString(R.color.waiting_for_pay)));

            } else if (o.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS") || o.status.equalsIgnoreCase("ORDER_REFUNDING")
                    || o.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")) {
                status = getString(R.string.issued);
                holder.tv_status.setTextColor(Color.parseColor(getString(R.color.issused)));

            } else if (o.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING") || o.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")
                    || o.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_BE_REFUNDING")
                    || o.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS")) {
                status = getString(R.string.ticket_failed);
                holder.tv_status.setTextColor(Color.parseColor(getString(R.color.waiting_for_pay)));

            } else if (o.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")) {
                status = getString(R.string.movie_ticketing);
                holder.tv_status.setTextColor(Color.parseColor(getString(R.color.issusing)));
            }
            holder.tv_status.setText(status);
            return convertView;
        }
    }

    /**
     * Caches a row's views in the row tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {

        ImageView iv_movie;
        TextView tv_title;
        TextView tv_subtitle;
        TextView tv_status;
    }
}
