/*
 * Shows the logged-in user's joined groups in a paged list, and keeps the rows current as bus
 * events arrive. onViewCreated adds a progress footer and an end label, then loads from offset 0.
 * When scrolling stops near the end of the list while hasMore is true, the next page loads from
 * nextStart. Each page is merged as a task: groups already shown get fresh counts, role, unread
 * text, avatar and name copied onto the existing item, and only new groups are appended. hasMore,
 * nextStart and the number of footers are shared by the fetch callbacks, the scroll listener and
 * the event handler.
 */
package com.talderex.frodo.group.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.fragment.BaseListFragment;
import com.talderex.frodo.baseproject.upload.UploadImage;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.activity.GroupRecommendActivity;
import com.talderex.frodo.group.view.SuperSwipeRefreshLayout;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * 我加入的小组Fragment
 */
public class JoinedGroupsFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh_layout)
    SuperSwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.status_feed_list)
    FlowControlListView mListView;

    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    /**
     * Row source for mListView; the recommend button also reads it to build its exclude list.
     */
    JoinedGroupsAdapter adapter;

    /**
     * End label; once a response arrives it is visible only when hasMore is false.
     */
    View endView;
    View recommendFooter;
    protected FooterView footer;
    private boolean viewReady = false;
    /**
     * Cleared at the start of every fetch, so the scroll listener cannot start a second request
     * while one is outstanding; a non-empty page or an error sets it back to true.
     */
    protected boolean hasMore = true;
    /**
     * Position of the last visible row at the latest onScroll, compared with the adapter count
     * when scrolling stops.
     */
    int lastVisiblePosition;

    /**
     * Offset for the next page, taken from start plus count of the last response; a full reload
     * resets it to 0.
     */
    int nextStart;
    /**
     * Seconds since the epoch at the last successful response.
     */
    long lastFetchTime = 0;

    public static JoinedGroupsFragment newInstance() {
        return new JoinedGroupsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUserVisibleHint(false);

        // Registration lasts until onDestroy, and events are delivered to onEventMainThread.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_recent_topics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The progress footer is added first and the end label second, so a list with only these
        // has two footer views; the checks against 2 and 3 footers below depend on this order.
        footer = new FooterView(getContext());
        footer.hide();
        mListView.addFooterView(footer);

        View endLabelView = LayoutInflater.from(getContext()).inflate(R.layout.view_end_label, mListView, false);
        endView = endLabelView.findViewById(R.id.end_view);
        mListView.addFooterView(endLabelView);

        adapter = new JoinedGroupsAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setScrollListenerTag("JoinedGroupsFragment");

        mListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // With 60 rows and a threshold of 5, for example, stopping with position 55 or
                    // later visible loads the next page. A false hasMore blocks this during a
                    // request and after the last page.
                    if (lastVisiblePosition >= adapter.getCount() - BaseListFragment.loadThreshold && hasMore) {
                        fetchJoinedGroups(nextStart);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // firstVisibleItem 10 with 8 visible rows gives 17; positions include footers, so
                // the value can go past the adapter count.
                lastVisiblePosition = (firstVisibleItem + visibleItemCount - 1);
            }
        });

        // Pull-to-refresh is off; the only other calls on this layout are the setRefreshing(false)
        // calls below.
        mSwipeRefreshLayout.setEnabled(false);

        viewReady = true;
        mLoadingLottie.showDefaultLoading();
        // The first load empties the adapter, and the loading animation stays until a response or
        // an error arrives.
        fetchJoinedGroups(0);
    }

    /**
     * Inflated with no parent and added as the third footer, after the progress footer and the end
     * label.
     */
    @SuppressLint("InflateParams")
    final void addRecommendFooter() {

        recommendFooter = getActivity().getLayoutInflater().inflate(R.layout.view_joined_groups_footer, null);
        TextView button = (TextView) recommendFooter.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the id of every group in the adapter, in list order, and passes the
                // list to the recommendation screen.
                ArrayList<String> exclude = new ArrayList<>();
                for (Group g : (java.util.List<Group>) adapter.getItems()) {
                    exclude.add(g.id);
                }
                GroupRecommendActivity.start(getActivity(), exclude);
            }
        });
        mListView.addFooterView(recommendFooter);
    }

    final void fetchJoinedGroups(final int start) {
        // Does nothing when no account is logged in, so hasMore and the footer keep their state.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            return;
        }
        // Offset 0 means a full reload, so the offset resets and the list empties before the
        // request. Later pages show progress in the footer instead.
        if (start == 0) {
            nextStart = 0;
            adapter.clear();
        } else {
            footer.showProgress();
        }

        // Set before the request and changed again only in its callbacks.
        hasMore = false;
        LogUtils.debug("JoinedGroupsFragment", "fetchJoinedGroups " + start);
        HttpRequest.Builder<Groups> builder = GroupApi
                .getJoinedGroups(getActiveUserId(), true, start, 30, null);
        builder.listener = new Listener<Groups>() {
                    @Override
                    public void onSuccess(Groups groups) {
                        // Responses that arrive after the fragment is detached are dropped.
                        if (!isAdded()) {
                            return;
                        }
                        mLoadingLottie.hideLoading();
                        lastFetchTime = System.currentTimeMillis() / 1000;
                        LogUtils.debug("JoinedGroupsFragment", "fetchJoinedGroups onSuccess " + start);

                        // Adds the recommend footer only on the first page, with 1 to 9 groups in
                        // total, and only if it is not already present (exactly two footers). A
                        // total of 6 adds it; a total of 0 or 10 does not.
                        if (start == 0 && mListView.getFooterViewsCount() == 2 && groups.total > 0
                                && groups.total < 10) {
                            // 只有第一页时，小于10个组则显示footer
                            addRecommendFooter();
                        }
                        // A total above 10 removes the footer again if it was added; a total of
                        // exactly 10 leaves the footers unchanged.
                        if (groups.total > 10 && mListView.getFooterViewsCount() == 3) {
                            mListView.removeFooterView(recommendFooter);
                        }

                        if (groups.groups != null && groups.groups.size() != 0) {

                            // Captured as a local, so the callback appends to the adapter that
                            // existed when this page arrived.
                            final JoinedGroupsAdapter adapter = JoinedGroupsFragment.this.adapter;
                            final ArrayList<Group> fetchedGroups = groups.groups;
                            final ArrayList<Group> newGroups = new ArrayList<>();
                            // The merge runs as a task built by TaskBuilder, and its result is
                            // appended in onTaskSuccess.
                            TaskBuilder
                                    .create(new Callable<Collection<Group>>() {
                                        @Override
                                        public Collection<Group> call() {
                                            int count = fetchedGroups.size();
                                            for (int i = 0; i < count; i++) {
                                                Group group = fetchedGroups.get(i);
                                                // A group already shown is updated in place, not
                                                // added twice. If indexOf finds no position, the
                                                // fetched group itself is used, so the copies below
                                                // leave the list unchanged.
                                                if (!JoinedGroupsFragment.this.adapter.contains2(group)) {
                                                    newGroups.add(group);
                                                } else {
                                                    int index = JoinedGroupsFragment.this.adapter.indexOf(group);
                                                    Group oldGroup = index >= 0 ? (Group) JoinedGroupsFragment.this.adapter.getItem(index) : group;
                                                    if (oldGroup.requestCount != group.requestCount) {
                                                        oldGroup.requestCount = group.requestCount;
                                                    }
                                                    if (oldGroup.memberRole != group.memberRole) {
                                                        oldGroup.memberRole = group.memberRole;
                                                    }
                                                    if (!TextUtils.equals(oldGroup.unreadCountStr, group.unreadCountStr)) {
                                                        oldGroup.unreadCountStr = group.unreadCountStr;
                                                    }
                                                    if (!TextUtils.equals(oldGroup.avatar, group.avatar)) {
                                                        oldGroup.avatar = group.avatar;
                                                    }
                                                    if (!TextUtils.equals(oldGroup.name, group.name)) {
                                                        oldGroup.name = group.name;
                                                    }
                                                }
                                            }
                                            // Returns only the groups not yet in the adapter, in
                                            // the order they were fetched.
                                            return newGroups;
                                        }
                                    }, new SimpleTaskCallback<Collection<Group>>() {
                                        @Override
                                        public void onTaskSuccess(Collection<Group> data, Bundle extras) {
                                            super.onTaskSuccess(data, extras);
                                            // The task result is discarded if the fragment has
                                            // been detached by then.
                                            if (JoinedGroupsFragment.this.isAdded()) {
                                                adapter.addAll(data);
                                            }
                                        }
                                    }, adapter)
                                    .start();

                            // hasMore and nextStart are set once the task starts, before its items
                            // are added; start 30 with count 30 gives nextStart 60.
                            footer.hide();
                            hasMore = true;
                            nextStart = groups.start + groups.count;
                        } else {
                            // An empty page on an empty list shows an empty message, and tapping
                            // it repeats the same offset. An empty later page just hides the
                            // footer. Either way paging ends.
                            if (adapter.getCount() == 0) {
                                footer.showText(R.string.error_result_empty, new FooterView.CallBack() {
                                    @Override
                                    public void callBack(View v) {
                                        fetchJoinedGroups(start);
                                    }
                                });
                            } else {
                                footer.hide();
                            }
                            hasMore = false;
                        }
                        // Shows the end label only after the last page has been reached.
                        if (hasMore) {
                            endView.setVisibility(View.GONE);
                        } else {
                            endView.setVisibility(View.VISIBLE);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                };
        builder.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }
                        mLoadingLottie.hideLoading();
                        // Because hasMore is true again and nextStart is unchanged, scrolling to
                        // the end retries the failed page, as does tapping the footer.
                        hasMore = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        footer.showText(getString(R.string.error_click_to_retry_standard), new FooterView.CallBack() {
                            @Override
                            public void callBack(View v) {
                                fetchJoinedGroups(start);
                            }
                        });
                        return true;
                    }
                };
        // The request is tagged with the hosting activity.
        builder.tag = getActivity();
        FrodoApi.getInstance().submit(builder.build());
    }

    /**
     * Each handled event type either reloads from offset 0 or patches the loaded rows in place;
     * any other type is ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        // These three types, like 4119 below, trigger a full reload.
        if (event.type == 1085 ||
                event.type == 4097 ||
                event.type == 1083) {
            fetchJoinedGroups(0);
        } else if (event.type == 4099) {
            // Only the visible rows are searched, so a matching group outside the visible range
            // keeps its old avatar. On a match, both avatar fields get the uploaded image URL.
            Bundle data = event.extras;
            UploadImage image = data.getParcelable("group_avatar");
            if (image != null) {
                for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition()
                        && i < adapter.getCount(); i++) {
                    Group group = (Group) adapter.getItem(i);
                    if (group.id.equals(data.getString("group_id"))) {
                        UploadImage avatarImage = (UploadImage) data.getParcelable("group_avatar");
                        ((Group) adapter.getItem(i)).avatar = avatarImage.url;
                        ((Group) adapter.getItem(i)).largeAvatar = avatarImage.url;
                        break;
                    }
                }
                // Redraws whenever an image came with the event, even if no row matched.
                adapter.notifyDataSetChanged();
            }
        } else if (event.type == 1084) {
            // Removes the first group with this id. Then, if 1 to 9 rows remain and only the two
            // base footers are present, the recommend footer is added.
            String groupId = event.extras.getString("group_id");
            for (int i = 0; i < adapter.getCount(); i++) {
                if (TextUtils.equals(groupId, ((Group) adapter.getItem(i)).id)) {
                    adapter.removeAt(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            if (mListView.getFooterViewsCount() == 2 && adapter.getCount() >= 1
                    && adapter.getCount() < 10) {
                addRecommendFooter();
            }
            // Removing the last group posts event 4103 with no extras.
            if (adapter.getCount() == 0) {
                BusProvider.getBus().post(new BusProvider.BusEvent(4103, null));
            }
        } else if (event.type == 4119) {
            fetchJoinedGroups(0);
        } else if (event.type == 4108) {
            // Sets the request count of the first matching group to zero; the list redraws only if
            // a group matched.
            String gid = event.extras.getString("group_id");
            int pos = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                Group g = (Group) adapter.getItem(i);
                if (g != null && TextUtils.equals(gid, g.id)) {
                    g.requestCount = 0;
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.type == 4107 || event.type == 4105) {
            boolean dirty = false;
            String gid = event.extras.getString("group_id");
            // Subtracts the count sent under "integer" from the matching group's request count, so
            // 3 minus 1 leaves 2. A row shows the count only while it is above 0.
            int cnt = event.extras.getInt("integer");
            for (int i = 0; i < adapter.getCount(); i++) {
                Group g = (Group) adapter.getItem(i);
                if (g != null && TextUtils.equals(gid, g.id)) {
                    g.requestCount = g.requestCount - cnt;
                    dirty = true;
                    break;
                }
            }
            if (dirty) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ends the event delivery that began in onCreate.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds list rows from Group items, reusing recycled row views through the ViewHolder stored
     * in their tag.
     */
    public class JoinedGroupsAdapter extends BaseArrayAdapter {

        public JoinedGroupsAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object data, LayoutInflater inflater, int type, View convertView,
                ViewGroup parent) {
            final Group group = (Group) data;
            ViewHolder holder;
            // A new row is inflated and bound once; a recycled row reuses the holder from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_group_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // INVISIBLE keeps the icon's space, so titles line up whether or not a group is
            // sticky.
            holder.stickyIcon.setVisibility(group.isSticky ? View.VISIBLE : View.INVISIBLE);

            ImageLoaderManager.load(group.avatar).tag("JoinedGroupsFragment").fit().centerCrop()
                    .placeholder(R.drawable.group_40_square).into(holder.avatar, null);

            holder.title.setText(group.name);
            // Title width in ems: 11 for an admin with notification shown, 100 when neither holds,
            // and 13 when exactly one holds.
            final boolean canManage = group.isGroupAdmin();
            if (canManage && group.showNotification) {
                holder.title.setMaxEms(11);
            } else if (!canManage && !group.showNotification) {
                holder.title.setMaxEms(100);
            } else {
                holder.title.setMaxEms(13);
            }
            // The owner area and the request count appear only for group admins, and the count
            // only when it is above 0.
            if (group.isGroupAdmin()) {
                holder.ownerContainer.setVisibility(View.VISIBLE);
                if (group.requestCount > 0) {
                    holder.requestCount.setVisibility(View.VISIBLE);
                    holder.requestCount.setText(Res.getFormattedString(R.string.group_request_count,
                            group.requestCount));
                } else {
                    holder.requestCount.setVisibility(View.GONE);
                }
            } else {
                holder.ownerContainer.setVisibility(View.GONE);
            }
            // The unread badge is hidden for null, empty or "0" text.
            if (TextUtils.isEmpty(group.unreadCountStr) || TextUtils.equals("0", group.unreadCountStr)) {
                holder.unreadCount.setVisibility(View.GONE);
            } else {
                holder.unreadCount.setVisibility(View.VISIBLE);
                holder.unreadCount.setText(Res.getFormattedString(R.string.group_unread_count,
                        group.unreadCountStr));
            }
            // Opens the group, then sets its unread text to "0" locally so the badge is gone on
            // the next redraw.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupDetailActivity.start(getActivity(), group);
                    group.unreadCountStr = "0";
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's views, bound by id when the row is first inflated and then kept with the row
     * through its tag.
     */
    public static class ViewHolder {
        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.icon)
        CircleImageView avatar;

        @BindView(R.id.owner_info)
        TextView ownerInfo;

        @BindView(R.id.unread_count)
        TextView unreadCount;

        @BindView(R.id.request_count)
        TextView requestCount;

        @BindView(R.id.owner_container)
        LinearLayout ownerContainer;

        @BindView(R.id.sticky_icon)
        ImageView stickyIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
