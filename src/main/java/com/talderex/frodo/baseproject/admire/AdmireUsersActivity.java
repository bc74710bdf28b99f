/*
 * Shows a paged list of donation orders for one target, fetched 20 at a time. onCreate reads the
 * target id and type from the launching intent, wires the list and pull-to-refresh, and loads from
 * offset 0. Reaching the end of the list or tapping the footer loads again from the stored offset.
 * Each successful response clears the list when the offset was 0, appends the orders and advances
 * the offset by the count received. More loading stays enabled only while the offset is below the
 * reported total, and a header with the total amount appears when the current user is the author.
 */
package com.talderex.frodo.baseproject.admire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.DonateOrder;
import com.talderex.frodo.fangorns.model.DonateOrders;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.TimeUtils;

/**
 * 赞赏用户列表
 */
public class AdmireUsersActivity extends BaseActivity implements FooterView.CallBack, EndlessRecyclerView.OnLoadMoreListener {

    @BindView(R.id.recycler_view)
    EndlessRecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Number of orders received so far. It is both the start of the next request and the count
     * compared against the total.
     */
    private int offset;
    private String targetId;
    private String admireType;
    private UserAdapter adapter;

    /**
     * The extra keys "id" and "type" must match the ones onCreate reads.
     */
    public static void start(Context context, String targetId, String type) {
        Intent intent = new Intent(context, AdmireUsersActivity.class);
        intent.putExtra("id", targetId);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_admire_users);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        targetId = intent.getStringExtra("id");
        admireType = intent.getStringExtra("type");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.onLoadMoreListener = this;
        // Shows the spinner for the first load; both the success and the error listener turn it
        // off.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadPage(0);
            }
        });
        mRecyclerView.setupFooter(false, false);
        adapter = new UserAdapter(this);
        mRecyclerView.setAdapter(adapter);
        loadPage(0);
    }


    /**
     * Footer action passed to showEmpty and showError. It requests the page at the current offset,
     * which a failed load leaves unchanged, so the same page is retried.
     */
    @Override
    public void callBack(View view) {
        mRecyclerView.enableLoadMore(true);
        mRecyclerView.showLoading();
        mSwipeLayout.setRefreshing(false);
        loadPage(offset);
    }

    @Override
    public final void onLoadMore(EndlessRecyclerView view) {
        mRecyclerView.enableLoadMore(true);
        mRecyclerView.showLoading();
        mSwipeLayout.setRefreshing(false);
        loadPage(offset);
    }


    /**
     * An offset of 0 marks a refresh; the success listener checks it to decide whether to clear
     * the list first.
     */
    private void loadPage(int offset) {
        this.offset = offset;

        HttpRequest.Builder builder = BaseApi.getDonateOrders(
                targetId,
                admireType,
                this.offset,
                20
        );
        builder.listener = new Listener<DonateOrders>() {
            @Override
            public void onSuccess(DonateOrders donateOrders) {
                // Responses arriving after the activity starts finishing are dropped so its views
                // are not touched.
                if (isFinishing()) {
                    return;
                }
                if (AdmireUsersActivity.this.offset == 0) {
                    adapter.clear2();
                    setTitle(getString(R.string.admire_user_title, donateOrders.userCount));

                }
                // The header flag and amount are overwritten from each page's response, not only
                // the first.
                adapter.hasHeader = Utils.isCurrentUser(donateOrders.author);
                adapter.money = donateOrders.money;
                adapter.addAll2(donateOrders.orders);
                // Example: total 45 with pages of 20, 20 and 5 moves the offset 0 to 20 to 40 to
                // 45, and at 45 load more is turned off.
                AdmireUsersActivity.this.offset += donateOrders.orders.size();
                // Emptiness is judged by the stored orders, not by getItemCount, so a header row
                // alone still shows the empty view.
                if (adapter.data.size() == 0) {
                    mRecyclerView.showEmpty(R.string.empty_admire_users, AdmireUsersActivity.this);
                } else {
                    mRecyclerView.hideFooter();
                }
                mSwipeLayout.setRefreshing(false);
                mRecyclerView.enableLoadMore(AdmireUsersActivity.this.offset < donateOrders.total);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                if (isFinishing()) {
                    return false;
                }

                // Load more stays enabled so the error footer can retry through callBack.
                mRecyclerView.enableLoadMore(true);
                mRecyclerView.showError(ErrorMessageHelper.getErrorMessage(frodoError), AdmireUsersActivity.this);
                mSwipeLayout.setRefreshing(false);
                return true;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }


    /**
     * When hasHeader is set, position 0 is the header and every order row moves down by one;
     * getItemCount, getItemViewType and onBindViewHolder all depend on this shift.
     */
    static class UserAdapter extends RecyclerArrayAdapter<DonateOrder, RecyclerView.ViewHolder> {
        boolean hasHeader;
        float money;
        private Context context2;

        public UserAdapter(Context context) {
            super(context);
            context2 = context;

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is the header and type 1 an order row, matching getItemViewType.
            if (viewType == 0) {
                View view = LayoutInflater.from(context2).inflate(R.layout.item_admire_users_header, parent, false);
                return new HeaderItem(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(context2).inflate(R.layout.item_admire_user, parent, false);
                return new UserItem(view);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemType = getItemViewType(position);
            if (itemType == 1) {
                DonateOrder order;
                // With a header, adapter position 3 maps to order index 2.
                if (hasHeader) {
                    order = getItem( position - 1);
                } else {
                    order = getItem( position);
                }

                UserItem item = (UserItem) holder;
                Context context = context2;
                // The header flag also decides whether amounts and comments show, so they appear
                // only when the current user is the author.
                boolean hasMoney = hasHeader;
                if (order.sender != null) {
                    item.name.setText(order.sender.name);

                    ImageLoaderManager.loadAvatar(order.sender.avatar, order.sender.gender)
                            .fit().centerInside().tag(context).into(item.avatar, null);

                    item.avatar.setVerifyType(order.sender.verifyType);

                    item.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openUri(order.sender.uri);
                        }
                    });
                    item.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openUri(order.sender.uri);
                        }
                    });
                } else {
                    // Orders without a sender show as anonymous with a default avatar. Click
                    // listeners are cleared because recycled holders may still carry one from an
                    // earlier row.
                    item.name.setText(R.string.admire_anonymous);

                    ImageLoaderManager.loadAvatar(null, "M")
                            .fit().onlyScaleDown().tag(context).into(item.avatar, null);
                    item.avatar.setVerifyType(0);
                    item.avatar.setOnClickListener(null);
                    item.name.setOnClickListener(null);
                }
                item.time.setText(TimeUtils.formatMonthDay(order.successAt));
                if (!hasMoney) {
                    item.money.setVisibility(View.GONE);
                    item.money.setVisibility(View.GONE);
                } else {
                    item.money.setVisibility(View.VISIBLE);
                    item.money.setText(context.getString(R.string.user_admire_money, order.money));
                    // The comment view is hidden when the order has no comment, so rows without
                    // one leave no gap.
                    item.notice.setVisibility(TextUtils.isEmpty(order.comment) ? View.GONE : View.VISIBLE);
                    item.notice.setText(order.comment);
                }
            } else if (itemType == 0) {
                HeaderItem item = (HeaderItem) holder;
                Context context = context2;
                float money = this.money;
                // Uses the adapter-wide amount set from the latest response, not a per-order
                // value.
                item.money.setText(context.getString(R.string.admire_money, money));
                item.wallet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUri("douban://talderex.com/mine/wallet");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Example: 20 orders with a header gives 21 rows.
            if (hasHeader) return super.getItemCount() + 1;
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (hasHeader && position == 0) return 0;
            return 1;
        }
    }

    /**
     * Header row views; the generated binding class fills these fields when ButterKnife.bind runs.
     */
    static class HeaderItem extends RecyclerView.ViewHolder {
        @BindView(R.id.money)
        TextView money;
        @BindView(R.id.wallet)
        TextView wallet;

        public HeaderItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Order row views; the bound ids differ from the field names for avatar, name and notice.
     */
    static class UserItem extends RecyclerView.ViewHolder {
        @BindView(R.id.author_icon)
        VipFlagAvatarView avatar;

        @BindView(R.id.author_name)
        TextView name;

        @BindView(R.id.money)
        TextView money;

        @BindView(R.id.time)
        TextView time;

        @BindView(R.id.ref_comment_content)
        TextView notice;

        public UserItem(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }
}
