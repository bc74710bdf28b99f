/*
 * Shows a paged, pull-to-refresh list of groups from GroupApi.getRequestedGroups. Each row shows
 * the group's avatar, name, an admin flag and its pending request count, and a tap opens
 * GroupRequestsActivity for that group. Paging state is shared through nextStart, hasMore and
 * lastVisibleItem: the scroll listener records the bottom row and, when scrolling stops at the end
 * while hasMore is set, calls loadRequests(nextStart). Views are bound in onViewCreated before
 * onActivityCreated builds the footer, adapter and listeners and starts the first load. Bus events
 * received between onCreate and onDestroy lower or clear a group's count and drop rows that reach
 * zero.
 */
package com.talderex.frodo.group.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.widget.PicassoPauseScrollListener;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupRequestsActivity;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

public class GroupRequestsAdminFragment extends BaseFragment {
    RequestAdapter adapter;
    protected FooterView footerView;
    /**
     * Set to false while a later page is loading, so the scroll listener cannot request that page
     * twice. A non-empty page or an error sets it back to true, and an empty page leaves it false.
     */
    protected boolean hasMore = true;
    /**
     * Bottom visible row index, refreshed on every onScroll callback.
     */
    int lastVisibleItem;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Offset for the next page: the last response's start plus its count.
     */
    int nextStart;
    /**
     * Built with the same "BaseFragment" tag the adapter gives its image loads, and fed every
     * scroll state change after the paging check.
     */
    PicassoPauseScrollListener scrollListener;
    /**
     * Stays -1 until the list reports its first scroll state change.
     */
    protected int scrollState = -1;

    // Loads the next page once the list has been scrolled to its end.
    class RequestsScrollListener implements AbsListView.OnScrollListener {
        RequestsScrollListener() {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            GroupRequestsAdminFragment.this.scrollState = scrollState;
            // State 0 is AbsListView's idle state. With 30 rows loaded, getCount() is 30, so a
            // load starts once lastVisibleItem is 29 or more.
            if (scrollState == 0 && GroupRequestsAdminFragment.this.lastVisibleItem >= GroupRequestsAdminFragment.this.adapter.getCount() - 1 && GroupRequestsAdminFragment.this.hasMore) {
                GroupRequestsAdminFragment.this.loadRequests(GroupRequestsAdminFragment.this.nextStart);
            }
            // Forwarded whether or not a page was requested.
            GroupRequestsAdminFragment.this.scrollListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible row 12 with 8 rows visible gives 19.
            GroupRequestsAdminFragment.this.lastVisibleItem = (firstVisibleItem + visibleItemCount) - 1;
        }
    }

    /**
     * Asks for up to 30 groups from offset start. Start 0 fetches a fresh first page that replaces
     * the list when it arrives, and any other start appends a page.
     */
    final void loadRequests(final int start) {
        if (start == 0) {
            this.nextStart = 0;
            this.footerView.hide();
        } else {
            // Paging stays blocked until this request succeeds or fails.
            this.hasMore = false;
            this.footerView.showProgress();
        }
        HttpRequest.Builder builder = GroupApi.getRequestedGroups(start, 30);
        builder.listener = new Listener<Groups>() {
            @Override
            public void onSuccess(Groups result) {
                // Answers that arrive after the fragment is detached are dropped, since its views
                // and adapter may no longer be usable.
                if (GroupRequestsAdminFragment.this.isAdded()) {
                    if (start == 0) {
                        // The list is cleared only when the answer arrives, so the old rows stay
                        // visible during a refresh.
                        GroupRequestsAdminFragment.this.adapter.clear();
                    }
                    if (result != null) {
                        // Example: start 30 with count 30 sets the next offset to 60.
                        GroupRequestsAdminFragment.this.nextStart = result.start + result.count;
                    }
                    if (result == null || result.groups == null || result.groups.size() == 0) {
                        // An empty list gets an empty-result footer that reloads the same start
                        // when tapped. An empty later page only hides the footer.
                        if (GroupRequestsAdminFragment.this.adapter.getCount() == 0) {
                            GroupRequestsAdminFragment.this.footerView.showText(R.string.error_result_empty, new FooterView.CallBack() {
                                @Override
                                public void callBack(View v) {
                                    GroupRequestsAdminFragment.this.loadRequests(start);
                                }
                            });
                        } else {
                            GroupRequestsAdminFragment.this.footerView.hide();
                        }
                        // After an empty or missing result the scroll listener stops asking for
                        // pages.
                        GroupRequestsAdminFragment.this.hasMore = false;
                    } else {
                        GroupRequestsAdminFragment.this.adapter.addAll(result.groups);
                        GroupRequestsAdminFragment.this.footerView.hide();
                        GroupRequestsAdminFragment.this.hasMore = true;
                    }
                    GroupRequestsAdminFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        final int retryStart = start;
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!GroupRequestsAdminFragment.this.isAdded()) {
                    return true;
                }
                // Paging is turned back on, so scrolling to the end again also retries from
                // nextStart.
                GroupRequestsAdminFragment.this.hasMore = true;
                GroupRequestsAdminFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                // The footer shows the error text and reloads the failed offset when tapped.
                GroupRequestsAdminFragment.this.footerView.showText(GroupRequestsAdminFragment.this.getString(R.string.error_click_to_retry, new Object[]{ErrorMessageHelper.getErrorMessage(error)}), new FooterView.CallBack() {
                    @Override
                    public void callBack(View v) {
                        GroupRequestsAdminFragment.this.loadRequests(retryStart);
                    }
                });
                return true;
            }
        };
        builder.tag = getActivity();
        FrodoApi.getInstance().submit(builder.build());
    }

    public static GroupRequestsAdminFragment newInstance() {
        return new GroupRequestsAdminFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEventMainThread receives events for the
        // fragment's whole lifetime.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_applications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills mListView and mSwipeRefreshLayout, which onActivityCreated uses right away.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer starts hidden and is added before setAdapter, which older ListView versions
        // require for footers.
        this.footerView = new FooterView(getActivity());
        this.footerView.hide();
        this.mListView.addFooterView(this.footerView);
        this.adapter = new RequestAdapter(getActivity());
        this.mListView.setAdapter(this.adapter);
        this.scrollListener = new PicassoPauseScrollListener("BaseFragment");
        // The paging listener forwards to scrollListener, so both see each state change.
        this.mListView.setOnScrollListener(new RequestsScrollListener());
        // Pull-to-refresh reloads from offset 0, and the list is replaced when the answer arrives.
        this.mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh() {
                GroupRequestsAdminFragment.this.loadRequests(0);
            }
        });
        loadRequests(0);
    }

    /**
     * Keeps listed counts in step with request handling elsewhere by matching rows on the event's
     * group_id extra. Only the first matching row is changed.
     */
    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent != null) {
            String id;
            Group group;
            int i;
            int position;
            // Type 4108 sets the matching group's request count to 0 and removes its row.
            if (busEvent.type == 4108) {
                id = busEvent.extras.getString("group_id");
                i = 0;
                while (true) {
                    if (i < this.adapter.getCount()) {
                        group = (Group) this.adapter.getItem(i);
                        if (group != null && TextUtils.equals(id, group.id)) {
                            group.requestCount = 0;
                            position = i;
                            break;
                        }
                        i++;
                    } else {
                        // If no row matches, the list is left unchanged.
                        position = -1;
                        break;
                    }
                }
                if (position >= 0) {
                    this.adapter.removeAt(position);
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            // Types 4107 and 4105 subtract the integer extra from the matching group's count. A
            // group with 5 requests and count 2 keeps its row showing 3, while count 5 brings it
            // to 0 and removes the row.
            if (busEvent.type == 4107 || busEvent.type == 4105) {
                id = busEvent.extras.getString("group_id");
                int count = busEvent.extras.getInt("integer");
                boolean refreshed = false;
                position = -1;
                for (i = 0; i < this.adapter.getCount(); i++) {
                    group = (Group) this.adapter.getItem(i);
                    if (group != null && TextUtils.equals(id, group.id)) {
                        refreshed = true;
                        group.requestCount -= count;
                        // Only an exact zero removes the row. A count below zero keeps the row,
                        // and the adapter hides its badge because it shows only counts above zero.
                        if (group.requestCount == 0) {
                            position = i;
                        }
                        break;
                    }
                }
                if (position >= 0) {
                    this.adapter.removeAt(position);
                    this.adapter.notifyDataSetChanged();
                } else if (refreshed) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Holds one row's views, looked up by ButterKnife when the holder is built for a newly
     * inflated row.
     */
    public static class ViewHolder {
        @BindView(R.id.admin_flag)
        TextView adminFlag;
        @BindView(R.id.icon)
        CircleImageView icon;
        @BindView(R.id.request_count)
        TextView requestCount;
        @BindView(R.id.request_layout)
        LinearLayout requestLayout;
        @BindView(R.id.title)
        TextView title;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public class RequestAdapter extends BaseArrayAdapter {
        @Override
        public final View createItemView(Object item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            final Group group = (Group) item;
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_request_group, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The "BaseFragment" tag matches the tag given to the fragment's scroll listener.
            ImageLoaderManager.load(group.avatar).tag("BaseFragment").fit().centerCrop().placeholder(R.drawable.group_40_square)
                    .into(holder.icon, null);
            holder.title.setText(group.name);
            if (group.isGroupAdmin()) {
                holder.adminFlag.setVisibility(View.VISIBLE);
            } else {
                holder.adminFlag.setVisibility(View.GONE);
            }
            // A count of zero or below hides the whole badge layout.
            if (group.requestCount > 0) {
                holder.requestLayout.setVisibility(View.VISIBLE);
                holder.requestCount.setText(String.valueOf(group.requestCount));
            } else {
                holder.requestLayout.setVisibility(View.GONE);
            }
            // A new listener on every bind captures this row's group, so a recycled view opens the
            // group it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupRequestsActivity.start(GroupRequestsAdminFragment.this.getActivity(), group);
                }
            });
            return convertView;
        }

        public RequestAdapter(Context context) {
            super(context);
        }
    }
}
