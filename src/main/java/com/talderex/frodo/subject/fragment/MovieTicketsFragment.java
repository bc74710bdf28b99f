/*
 * Shows the user's movie ticket orders in a paged list, with an optional coupon header above them.
 * Each reload shows a progress view and requests the coupon guide first. On success or failure,
 * applyCoupon rebuilds the header and footer and only then calls loadOrders(0), so the footer
 * exists before any order page arrives. Later pages of 30 are requested from nextStart when the
 * list comes to rest at its last row while hasMore is true. Bus events and the footer's retry
 * prompt also call loadOrders, and the show methods switch the screen between progress, empty,
 * error and list.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.MovieTicketWebActivity;
import com.talderex.frodo.subject.model.MovieTickCoupon;
import com.talderex.frodo.subject.model.MovieTicketOrder;
import com.talderex.frodo.subject.model.MovieTicketOrders;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own EmptyView listener: the refresh button restarts the full load, and the action
 * button tracks an event and opens a fixed collection URI.
 */
public class MovieTicketsFragment extends BaseFragment implements EmptyView.OnEmptyActionListener, EmptyView.OnRefreshListener {
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.empty_container)
    View mEmptyContainer;
    @BindView(R.id.empty)
    EmptyView mEmptyAndErrorView;
    @BindView(R.id.empty_space)
    Space mEmptySpace;
    @BindView(R.id.loading)
    FooterView mLoadingView;

    /**
     * The coupon header attached to the list, or null when the last coupon reply failed or had
     * show false; applyCoupon removes it before building a new one.
     */
    protected View headerView;
    /**
     * Null until the first applyCoupon call; the loadOrders callbacks call it without a check, so
     * loading always goes through the coupon request first.
     */
    protected FooterView footerView;
    /**
     * Created once per view in onViewCreated and set on the list again by each applyCoupon, so its
     * rows survive header rebuilds until a first page clears them.
     */
    protected OrderAdapter orderAdapter;
    /**
     * Becomes true after any non-empty page and after any failed load, and false after an empty
     * page and while a scroll-triggered page is loading. Scroll-triggered loading runs only while
     * it is true.
     */
    protected boolean hasMore = false;
    /**
     * Children of the latest inflated coupon header, replaced on each inflate.
     */
    View couponContainer;
    View redeemContainer;
    TextView couponCounts;
    /**
     * Offset of the next page, taken from the server's start plus count in the last successful
     * reply; reset to 0 whenever a first page is requested.
     */
    int nextStart = 0;

    /**
     * ListView positions include header and footer rows. Example: with 10 orders and no header,
     * orders sit at rows 0 to 9 and the footer at row 10, so resting with the footer shown gives
     * 10, which is at least 9.
     */
    private int lastVisiblePosition;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout layout;
        TextView title;
        TextView movieInfo;
        TextView verifyCode;
        TextView status;

        ViewHolder(View v) {
            layout = (RelativeLayout) v.findViewById(R.id.order_layout);
            title = (TextView) v.findViewById(R.id.title);
            movieInfo = (TextView) v.findViewById(R.id.movie_info);
            verifyCode = (TextView) v.findViewById(R.id.verify_code);
            status = (TextView) v.findViewById(R.id.status);
        }
    }

    /**
     * Binds MovieTicketOrder items to rows; every branch sets each view it touches, because rows
     * are recycled across orders.
     */
    class OrderAdapter extends BaseArrayAdapter {

        @Override
        public final View createItemView(Object item, LayoutInflater inflater, int position, View convertView, ViewGroup
                parent) {
            final MovieTicketOrder order = (MovieTicketOrder) item;
            ViewHolder holder;

            // A new row is inflated and tagged only when the list offers none to recycle;
            // otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_movie_ticket_order, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(order.target.title);
            // Maps the status code, ignoring case, to a label and colour; an unknown code clears
            // the label, and an empty or null status clears it and keeps the title black.
            if (!TextUtils.isEmpty(order.status)) {
                if (order.status.equalsIgnoreCase("ORDER_READY_TO_PAY")) {
                    holder.status.setText(R.string.movie_ticket_order_status_ready_to_pay);
                    holder.status.setTextColor(Res.getColor(R.color.douban_green));
                } else if (order.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_BE_REFUNDING")) {
                    holder.status.setText(R.string.movie_ticket_order_status_pay_expired_and_be_refunding);
                    holder.status.setTextColor(Color.RED);
                } else if (order.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")) {
                    holder.status.setText(R.string.movie_ticket_order_status_pay_ok_and_be_issuing);
                    holder.status.setTextColor(Res.getColor(R.color.douban_green));
                } else if (order.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")) {
                    holder.status.setText(R.string.movie_ticket_order_status_issue_success);
                    holder.status.setTextColor(Res.getColor(R.color.text_black));
                } else if (order.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING")) {
                    holder.status.setText(R.string.movie_ticket_order_status_issue_fail_and_be_refunding);
                    holder.status.setTextColor(Color.RED);
                } else if (order.status.equalsIgnoreCase("ORDER_REFUNDING")) {
                    holder.status.setText(R.string.movie_ticket_order_status_issue_fail_and_be_refunding);
                    holder.status.setTextColor(Color.RED);
                } else if (order.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS")) {
                    holder.status.setText(R.string.movie_ticket_order_status_pay_expired_and_refund_success);
                    holder.status.setTextColor(Res.getColor(R.color.text_black));
                } else if (order.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")) {
                    holder.status.setText(R.string.movie_ticket_order_status_issue_fail_and_refund_success);
                    holder.status.setTextColor(Res.getColor(R.color.text_black));
                } else if (order.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")) {
                    holder.status.setText(R.string.movie_ticket_order_status_refund_success);
                    holder.status.setTextColor(Res.getColor(R.color.text_black));
                } else {
                    holder.status.setText("");
                }

                // Orders whose refund has completed get a grey title and all others a black one,
                // so a recycled row's title colour never carries over to the next order.
                if (order.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")
                        || order.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")
                        || order.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS")) {
                    holder.title.setTextColor(Res.getColor(R.color.medium_gray));
                } else {
                    holder.title.setTextColor(Res.getColor(R.color.text_black));
                }
            } else {
                holder.status.setText("");
                holder.title.setTextColor(Res.getColor(R.color.text_black));
            }

            // Shows only the first verify code, and hides the line when the list is null or empty
            // or its first entry is null.
            if (order.verifyCodes != null &&
                    order.verifyCodes.size() > 0 &&
                    order.verifyCodes.get(0) != null) {
                holder.verifyCode.setVisibility(View.VISIBLE);
                holder.verifyCode.setText(getString(R.string.movie_order_verify_code, order.verifyCodes.get(0).code));
            } else {
                holder.verifyCode.setVisibility(View.GONE);
            }
            // Checks tomorrow, then today, then yesterday through TimeUtils, and falls back to the
            // plain show-time format; every format receives the raw datetime string.
            if (!TextUtils.isEmpty(order.datetime)) {
                holder.movieInfo.setVisibility(View.VISIBLE);
                String dateTime;
                if (TimeUtils.isTomorrow(order.datetime)) {
                    dateTime = getString(R.string.ticket_show_tomorrow_time, order.datetime);
                } else {
                    if (TimeUtils.isToday(order.datetime)) {
                        dateTime = getString(R.string.ticket_show_today_time, order.datetime);
                    } else {
                        if (TimeUtils.isYesterday(order.datetime)) {
                            dateTime = getString(R.string.ticket_show_yesterday_time, order.datetime);
                        } else {
                            dateTime = getString(R.string.ticket_show_time, order.datetime);
                        }
                    }
                }
                holder.movieInfo.setText(dateTime);
            } else {
                holder.movieInfo.setVisibility(View.GONE);
            }

            // Each bind creates a new listener that captures this row's order, so a recycled row
            // opens the order it now shows; the click is tracked before the page opens.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.trackPageView(getActivity(), "click_movie_ticket");
                    MovieTicketWebActivity.start(getActivity(), order.url, true);
                }
            });

            return convertView;
        }

        public OrderAdapter(Context context) {
            super(context);
        }
    }

    public static MovieTicketsFragment newInstance() {
        return new MovieTicketsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in account the host activity is closed and the fragment does not join
        // the bus; the requests here use the active user's id.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            getActivity().finish();
            return;
        }

        // Registration lasts until onDestroy, so onEventMainThread can run for the fragment's
        // whole life.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_ticket_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before the listener setup below, which reads the bound views.
        ButterKnife.bind(this, view);

        mEmptyAndErrorView.setRefreshListener(this);
        mEmptyAndErrorView.setActionTitle(getString(R.string.empty_movie_orders_action), this);
        orderAdapter = new OrderAdapter(getActivity());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load the next page once the list rests at its end
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Clearing hasMore before the request means later idle events cannot start a
                    // second load of the same page; the loadOrders callbacks set it again.
                    if (lastVisiblePosition >= orderAdapter.getCount() - 1 && hasMore) {
                        hasMore = false;
                        loadOrders(nextStart);
                        if (footerView != null) {
                            footerView.showLoading();
                        }
                    }
                }
                // Image loading is paused only while flinging
                if (scrollState != SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                    ImageLoaderManager.pauseTag(getActivity());
                } else {
                    ImageLoaderManager.resumeTag(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                // Example: rows 5 to 14 on screen give firstVisibleItem 5 and visibleItemCount 10,
                // so the value is 14.
                lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
            }
        });
        // The first load starts only once the list and its scroll listener are ready.
        reload();
    }

    /**
     * Always continues to the first order page. Success applies the coupon, and failure applies
     * null, so the list still gets a footer, just without a header.
     */
    private void loadCoupon() {
        HttpRequest request = SubjectApi.getTicketGuide(getActiveUserId(),
                new Listener<MovieTickCoupon>() {
                    @Override
                    public void onSuccess(final MovieTickCoupon coupon) {
                        applyCoupon(coupon);
                        loadOrders(0);

                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        applyCoupon(null);
                        loadOrders(0);
                        return true;
                    }
                });
        request.tag = this;
        addRequest(request);
    }

    @Override
    public void onRefreshClick() {
        reload();
    }

    /**
     * Tracks the entry with source "mine" as a JSON string; a JSON failure is only printed, and
     * the URI still opens.
     */
    @Override
    public final void onActionClick() {
        try {
            JSONObject object = new JSONObject();
            object.put("source", "mine");
            Tracker.trackEvent(getActivity(), "enter_movie_ticket", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.openUri("douban://talderex.com/subject_collection/movie_showing");
    }

    /**
     * Ignores null events and does nothing once no user is active.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null || getActiveUser() == null) {
            return;
        }
        // These bus events reload the order list from the start
        if (event.type == 5136 || event.type == 5137 || event.type == 5138 || event.type == 5135) {
            // Posting to the UI thread keeps the adapter and footer changes on the main thread,
            // whichever thread delivers the event.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Until the coupon request has built the footer, that chain loads the orders.
                    if (footerView == null) {
                        return;
                    }
                    // Old rows are cleared at once and the footer shows progress while page 0
                    // reloads; the list itself stays visible and the central progress view is not
                    // used.
                    orderAdapter.clear();
                    footerView.showLoading();
                    loadOrders(0);
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Full restart: the progress view comes first, then the coupon request, which rebuilds the
     * header and footer and then loads page 0.
     */
    private void reload() {
        showLoading();
        loadCoupon();
    }

    /**
     * Hides the list and the empty/error view while the central progress view runs; showContent,
     * showEmptyState or showError undo this when page 0 answers.
     */
    private void showLoading() {
        mListView.setVisibility(View.GONE);
        mLoadingView.showProgress();
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyAndErrorView.hide();
    }

    /**
     * Requests 30 orders from start. A start of 0 marks a fresh list: it resets nextStart, clears
     * old rows only once the reply succeeds, and switches the screen to content, empty or error.
     * Later starts only append rows or put a retry prompt in the footer.
     */
    private void loadOrders(final int start) {
        if (start == 0) {
            nextStart = 0;
        }
        HttpRequest request = SubjectApi.getMovieTickets(getActiveUserId(),
                start, 30,
                new Listener<MovieTicketOrders>() {
                    @Override
                    public void onSuccess(MovieTicketOrders orders) {
                        // A reply that arrives after the fragment is detached is dropped, since
                        // getString and the view changes need an attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        if (start == 0) {
                            orderAdapter.clear();
                        }
                        // Follows the server's reported window rather than the requested start;
                        // for example, start 0 and count 30 give 30.
                        nextStart = orders.start + orders.count;
                        // An empty page ends paging. Only an empty first page switches to the
                        // empty state; a later empty page leaves the loaded rows in place.
                        if (orders.orders == null || orders.orders.size() == 0) {
                            if (start == 0) {
                                showEmptyState();
                            }
                            footerView.stopLoading();
                            hasMore = false;
                            return;
                        }
                        if (start == 0) {
                            showContent();
                        }
                        orderAdapter.addAll(orders.orders);
                        footerView.stopLoading();
                        hasMore = true;
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }
                        // Re-arming paging lets a later rest at the end of the list retry too,
                        // besides the footer prompt.
                        hasMore = true;
                        footerView.stopLoading();
                        if (start == 0) {
                            showError(error);
                        } else {
                            // For later pages the loaded rows stay, and the footer offers a retry
                            // that repeats the same start.
                            footerView.showText(getString(R.string.error_click_to_retry,
                                    ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                                @Override
                                public void callBack(View v) {
                                    loadOrders(start);
                                }
                            });
                        }
                        return true;
                    }
                });
        request.tag = this;
        addRequest(request);
    }

    /**
     * Removes the old header and footer, inflates a header only for a non-null coupon with show
     * true, and always creates a new footer. Header and footer are added before setAdapter, and
     * the adapter is set again on every call.
     */
    private void applyCoupon(final MovieTickCoupon coupon) {
        if (headerView != null) {
            mListView.removeHeaderView(headerView);
            headerView = null;
        }
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        if (coupon != null && coupon.show) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.movie_ticket_header, mListView, false);
            couponContainer = header.findViewById(R.id.movie_ticket_coupon_container);
            redeemContainer = header.findViewById(R.id.movie_ticket_redeem_container);
            couponCounts = (TextView) header.findViewById(R.id.movie_ticket_coupon_counts);
            headerView = header;
            couponCounts.setText(getString(R.string.available_movie_coupon, coupon.couponCount));
            headerView.setVisibility(View.VISIBLE);
            // Each listener reads the coupon it captured and does nothing when that URI is empty.
            couponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(coupon.couponUri)) {
                        WebActivity.openUrl(getActivity(), coupon.couponUri);
                    }
                }
            });
            redeemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(coupon.redeemUri)) {
                        WebActivity.openUrl(getActivity(), coupon.redeemUri);
                    }
                }
            });
        }
        // A new footer replaces the removed one each time, so loading state and retry prompts on
        // the old footer do not carry over.
        footerView = new FooterView(getActivity());
        if (headerView != null) {
            mListView.addHeaderView(headerView);
        }
        mListView.addFooterView(footerView);
        mListView.setAdapter(orderAdapter);
    }

    /**
     * With a coupon header, the list stays visible so the header remains on screen, and the spacer
     * separates it from the empty view; without one the list is hidden.
     */
    private void showEmptyState() {
        mEmptyContainer.setVisibility(View.VISIBLE);
        if (mListView.getHeaderViewsCount() == 0) {

            mListView.setVisibility(View.GONE);
            mEmptySpace.setVisibility(View.GONE);
            mEmptyAndErrorView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptySpace.setVisibility(View.VISIBLE);
            mEmptyAndErrorView.setVisibility(View.VISIBLE);
        }

        mLoadingView.stopLoading();
        mLoadingView.setVisibility(View.GONE);
        mEmptyAndErrorView.showEmpty();
    }

    /**
     * Leaves mEmptyContainer and mEmptySpace as they are; only the list, the progress view and the
     * empty/error view change.
     */
    private void showContent() {
        mListView.setVisibility(View.VISIBLE);

        mLoadingView.stopLoading();
        mLoadingView.setVisibility(View.GONE);
        mEmptyAndErrorView.hide();
    }

    /**
     * Uses the same header-dependent layout as showEmptyState, but puts the error message in the
     * shared empty/error view.
     */
    private void showError(FrodoError error) {
        mEmptyContainer.setVisibility(View.VISIBLE);
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.setVisibility(View.GONE);
            mEmptySpace.setVisibility(View.GONE);
            mEmptyAndErrorView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptySpace.setVisibility(View.VISIBLE);
            mEmptyAndErrorView.setVisibility(View.VISIBLE);
        }

        mEmptyAndErrorView.showError(ErrorMessageHelper.getErrorMessage(error));
        mLoadingView.stopLoading();
        mLoadingView.setVisibility(View.GONE);
    }
}
